/*
 * Checks what MainActivity shows at launch. With no saved place it starts ChooseLocationActivity;
 * with a saved place it loads that place's weather and lays out its charts. The setup only makes
 * sure the API server is running, and each test builds its own activity.
 */
package au.com.daltatia.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import au.com.daltatia.AppTestSupport;
import au.com.daltatia.R;
import au.com.daltatia.ui.common.graphs.views.GraphView;
import au.com.daltatia.ui.weather.ChooseLocationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.view.ViewGroup;

import unnamed.AppPreferences;
import unnamed.WeatherProvider;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    @Before
    public void startApi() throws Exception {
        AppTestSupport.api();
    }

    @Test
    public void firstStartOpensTheLocationScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Only the class name of the started component is compared; the intent is never launched.
        assertEquals(ChooseLocationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aChosenPlaceShowsItsCharts() {
        AppPreferences.saveLocation("NSW", "syd", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.waitFor(() -> WeatherProvider.INSTANCE.getWeather() != null);
        // The weather's unique name joins the saved state and id with a slash.
        assertEquals("NSW/syd", WeatherProvider.INSTANCE.getWeather().getLocation().getUniqueName());
        ViewGroup charts = main.findViewById(R.id.layout_graphs_main);
        assertNotNull(charts);
        String text = AppTestSupport.visibleText(charts);
        assertTrue(text, text.contains("Weather for Sydney Harbour"));
        // Counts rows of the charts layout that are ViewGroups with a GraphView as their first
        // child. Rows holding other views, such as a banner or text, are skipped, and NSW/syd must
        // give nine charts.
        int graphs = 0;
        for (int i = 0; i < charts.getChildCount(); i++) {
            if (charts.getChildAt(i) instanceof ViewGroup && ((ViewGroup) charts.getChildAt(i)).getChildCount() > 0
                    && ((ViewGroup) charts.getChildAt(i)).getChildAt(0) instanceof GraphView) {
                graphs++;
            }
        }
        assertEquals(9, graphs);
    }
}
