/*
 * Checks that a new Search serialises to an empty query string, and that a chosen category, make,
 * keywords and sort order become the c, m, k and so parameters in that order.
 */
package au.com.daltatia.model.classifieds;

import static org.junit.Assert.assertEquals;

import au.com.daltatia.util.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Test
    public void aNewSearchSendsNoFilterAndChosenFiltersAreEncoded() {
        DialogUtil.setContext(RuntimeEnvironment.getApplication());
        Search search = new Search();
        assertEquals("", search.toQueryString());

        search.setCategory(new Category("12", "Longboards"));
        search.setMake(new Make("2", "Channel Islands"));
        search.setKeywords("log & fin=single");
        search.setSortOrder(new Option("1", "Cheapest first"));
        // Inside the keywords, spaces become %20 rather than +, & becomes %26 and = becomes %3D,
        // so the text cannot split into extra parameters.
        assertEquals("c=12&m=2&k=log%20%26%20fin%3Dsingle&so=1", search.toQueryString());
    }
}
