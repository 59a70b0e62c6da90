/*
 * Exercises the classifieds browsing screens end to end in Robolectric against the API server from
 * AppTestSupport: the tab's menu, keyword, price, state and period filters, paging, banners, the
 * empty result, advert details, seller info, watching and logging in. Each test starts a new
 * MainActivity with a saved location, drives views by id and waits for asynchronous loading
 * through AppTestSupport.waitFor. allTitles is the shared reader of results: it pages through the
 * list as scrolling would and keeps only advert rows. The last two tests check category loading
 * from a damaged local file and from the server.
 */
package au.com.daltatia.ui.classifieds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import apistub.ApiServer;

import au.com.daltatia.AppTestSupport;
import au.com.daltatia.R;
import au.com.daltatia.ui.classifieds.list.AdvertInListView;
import au.com.daltatia.ui.common.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.Advert;
import unnamed.AdvertDetailsFragment;
import unnamed.AppPreferences;
import unnamed.CategoryRepository;
import unnamed.FileStore;
import unnamed.LoginFragment;
import unnamed.MemberManager;
import unnamed.SellerInfoFragment;
import unnamed.UserAccount;

/**
 * The qualifiers fix a 360 by 640 dp screen at xhdpi, which is twice mdpi, so 360 dp is 720 px;
 * the manual layouts below use that width.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClassifiedsTest {
    private ApiServer api;
    private MainActivity main;

    @Before
    public void openApp() throws Exception {
        // A location is saved before the activity is built, and setup() takes the activity through
        // create, start and resume, so each test begins on a running screen.
        api = AppTestSupport.api();
        AppPreferences.saveLocation("NSW", "syd", null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * This is null until the browse screen is showing, which browse waits for.
     */
    private ListView results() {
        return main.findViewById(R.id.browseResults);
    }

    /** The titles of the adverts listed, asking for further pages as a scrolling user would. */
    private List<String> allTitles() {
        // The first wait ends either when a first item has loaded or when the first row's view
        // shows the empty-result message, which has no item behind it.
        ListView list = results();
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItem(0) != null
                || list.getAdapter() != null && AppTestSupport.visibleText(list.getAdapter().getView(0, null, list)).contains("No adverts"));
        // Starting at -1 makes the loop run at least once, even when the list already holds every
        // row.
        int seen = -1;
        while (seen != list.getAdapter().getCount()) {
            seen = list.getAdapter().getCount();
            // Asking for the last row's view is what a scroll to the bottom does, and that is what
            // requests the next page.
            list.getAdapter().getView(seen - 1, null, list);
            int asked = seen;
            // Each pass waits up to 1.5 s for the count to change; a pass that leaves it unchanged
            // ends the loop. For example, counts of 10, then 12, then 12 stop after the third
            // pass.
            long end = System.currentTimeMillis() + 1500;
            AppTestSupport.waitFor(() -> list.getAdapter().getCount() != asked || System.currentTimeMillis() > end);
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Advert advert = (Advert) list.getAdapter().getItem(i);
            // Rows can be null placeholders or banners, so only real adverts are collected.
            if (advert != null && advert.isAdvert()) {
                titles.add(advert.getName());
            }
        }
        return titles;
    }

    /**
     * Empty strings leave a field blank, so that filter is not applied. Tab 41 is chosen first and
     * the fields are filled only once its results list exists.
     */
    private void browse(String keywords, String priceFrom, String priceTo) {
        main.selectTab(41);
        AppTestSupport.waitFor(() -> results() != null);
        ((EditText) main.findViewById(R.id.browseKeywords)).setText(keywords);
        ((EditText) main.findViewById(R.id.browsePriceFrom)).setText(priceFrom);
        ((EditText) main.findViewById(R.id.browsePriceTo)).setText(priceTo);
        main.findViewById(R.id.browseSearch).performClick();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void theClassifiedsTabListsItsEntries() {
        main.findViewById(R.id.tab_bar_Classifieds).performClick();
        // With a condition that is already true, this wait ends at once and does not wait for any
        // loading.
        AppTestSupport.waitFor(() -> true);
        String text = AppTestSupport.visibleText(main.findViewById(R.id.content_frame));
        // The whole visible text is passed as the message, so a failure shows what the screen
        // held.
        assertTrue(text, text.contains("Browse Adverts") && text.contains("Watched Adverts") && text.contains("Log In") && text.contains("Join"));
    }

    @Test
    public void browsingListsEveryAdvertPageByPageWithBanners() {
        browse("", "", "");
        List<String> titles = allTitles();
        assertEquals(12, titles.size());
        assertEquals("Cabrinha Switchblade 12m kite", titles.get(0));
        boolean banner = false;
        // The scan covers every row, because allTitles drops banners and so cannot show whether
        // one appeared.
        for (int i = 0; i < results().getAdapter().getCount(); i++) {
            Advert row = (Advert) results().getAdapter().getItem(i);
            banner |= row != null && row.isBanner();
        }
        assertTrue(banner);
    }

    @Test
    public void aKeywordAndAPriceRangeNarrowTheAdverts() {
        // Both the keyword and the 600 to 800 price range apply together, which leaves a single
        // advert.
        browse("firewire", "600", "800");
        assertEquals(List.of("Firewire Seaside 5'6"), allTitles());
    }

    @Test
    public void aStateAndAPeriodNarrowTheAdvertsAndAnOversizedNumberReadsAsNone() {
        // 99999999999 is larger than an int can hold (at most 2147483647), and it is expected to
        // count as no lower price, so all 12 adverts still come back.
        browse("", "99999999999", "");
        assertEquals(12, allTitles().size());
        ((Spinner) main.findViewById(R.id.browseState)).setSelection(2);
        main.findViewById(R.id.browseSearch).performClick();
        // The state choice narrows the list to four adverts.
        assertEquals(List.of("Firewire Seaside 5'6", "Channel Islands mini mal 8'0", "JS Xero grom board", "O'Neill Hyperfreak 3/2"), allTitles());
        ((Spinner) main.findViewById(R.id.browsePeriod)).setSelection(2);
        main.findViewById(R.id.browseSearch).performClick();
        // The earlier state choice is still selected, so the period narrows those four down to
        // one.
        assertEquals(List.of("Firewire Seaside 5'6"), allTitles());
    }

    @Test
    public void anEmptySearchSaysSo() {
        browse("zeppelin", "", "");
        // The only row is the message row, which is not an advert, so no titles are collected.
        assertEquals(List.of(), allTitles());
        ListView list = results();
        assertTrue(AppTestSupport.visibleText(list.getAdapter().getView(0, null, list)).contains("No adverts match"));
    }

    @Test
    public void anAdvertOpensWithItsPhotosAndSellerAndSurvivesBeingRecreated() {
        browse("seaside", "", "");
        allTitles();
        // allTitles is called first so that position 0 is loaded before it is clicked.
        results().performItemClick(null, 0, 0);
        AppTestSupport.waitFor(() -> shown() instanceof AdvertDetailsFragment);
        assertEquals("2021 Firewire Seaside 5'6", ((TextView) main.findViewById(R.id.titleTextView)).getText().toString());
        // The advert has three photos, each a page in the pager.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.imagesViewPager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sellerLayout).getVisibility());

        // A rebuild is simulated here as the framework performs one: a new instance is given the
        // old arguments and the saved instance state, then replaces the first, and it must show
        // the same title.
        AdvertDetailsFragment first = (AdvertDetailsFragment) shown();
        AdvertDetailsFragment recreated = new AdvertDetailsFragment();
        recreated.setArguments(first.getArguments());
        recreated.setInitialSavedState(main.getSupportFragmentManager().saveFragmentInstanceState(first));
        main.replaceFragmentWithBackStack(recreated, "recreated");
        AppTestSupport.waitFor(() -> shown() == recreated && main.findViewById(R.id.titleTextView) != null);
        assertEquals("2021 Firewire Seaside 5'6", ((TextView) main.findViewById(R.id.titleTextView)).getText().toString());

        // The seller row opens SellerInfoFragment, whose text begins with the seller's name
        // followed by "a member since".
        main.findViewById(R.id.sellerLayout).performClick();
        AppTestSupport.waitFor(() -> shown() instanceof SellerInfoFragment
                && AppTestSupport.visibleText(shown().requireView()).startsWith("sam, a member since"));
    }

    @Test
    public void aMemberWatchesAnAdvertAndUnwatchesItFromWatchedAfterConfirming() {
        // The member is set directly, without logging in, so the watch button acts at once instead
        // of asking for a login.
        MemberManager.setCurrentMember(new UserAccount("alex", "alexpass"));
        browse("seaside", "", "");
        allTitles();
        results().performItemClick(null, 0, 0);
        AppTestSupport.waitFor(() -> shown() instanceof AdvertDetailsFragment);
        main.findViewById(R.id.btn_watch).performClick();

        // Tab 52 holds the watched list. The wait also requires a non-null first item, because the
        // list shows a null row while it loads.
        main.selectTab(52);
        AppTestSupport.waitFor(() -> main.findViewById(R.id.watchedList) != null
                && ((ListView) main.findViewById(R.id.watchedList)).getAdapter().getItem(0) != null);
        ListView watched = main.findViewById(R.id.watchedList);
        assertEquals("Firewire Seaside 5'6", ((Advert) watched.getAdapter().getItem(0)).getName());

        // The list is measured and laid out at 720 by 1000 px so it creates its child views;
        // without this, getChildAt(0) would return null.
        watched.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        watched.layout(0, 0, 720, 1000);
        AdvertInListView row = (AdvertInListView) watched.getChildAt(0);
        row.findViewById(R.id.watched).performClick();
        // The confirmation is the newest dialog, and its message names the advert's full title.
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Stop watching 2021 Firewire Seaside 5'6?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the advert is unwatched, the list empties and its first item reads as null.
        AppTestSupport.waitFor(() -> watched.getAdapter().getItem(0) == null);
    }

    @Test
    public void loggingInFromAnAdvertsWatchReturnsToTheAdvert() {
        browse("seaside", "", "");
        allTitles();
        results().performItemClick(null, 0, 0);
        AppTestSupport.waitFor(() -> shown() instanceof AdvertDetailsFragment);
        // With no member signed in, watching sends the user to the login screen instead.
        main.findViewById(R.id.btn_watch).performClick();
        AppTestSupport.waitFor(() -> shown() instanceof LoginFragment);
        ((EditText) main.findViewById(R.id.login_username)).setText("alex");
        ((EditText) main.findViewById(R.id.login_password)).setText("alexpass");
        main.findViewById(R.id.login_submit).performClick();
        // After logging in, the user returns to the same advert rather than leaving the activity,
        // which the next line confirms.
        AppTestSupport.waitFor(() -> shown() instanceof AdvertDetailsFragment && main.findViewById(R.id.btn_watch) != null);
        assertFalse(main.isFinishing());
        assertEquals("alex", MemberManager.getCurrentMember().getMemberName());

        // The user is now signed in, so this second click adds the advert to the watched list.
        main.findViewById(R.id.btn_watch).performClick();
        main.selectTab(52);
        AppTestSupport.waitFor(() -> main.findViewById(R.id.watchedList) != null
                && ((ListView) main.findViewById(R.id.watchedList)).getAdapter().getItem(0) != null);
        assertEquals("Firewire Seaside 5'6", ((Advert) ((ListView) main.findViewById(R.id.watchedList)).getAdapter().getItem(0)).getName());
    }

    @Test
    public void anUnreadableCategoryFileStillOpensBrowsingWithNoCategoryToChoose() {
        // The category file is overwritten with text that is not JSON, and the browse screen must
        // still open.
        FileStore.writeFile("classifieds_categories_new.json", "not json");
        browse("", "", "");
        // Only a single entry is left in the category spinner, so there is no category to choose.
        assertEquals(1, ((Spinner) main.findViewById(R.id.browseCategory)).getCount());
    }

    @Test
    public void theServersCategoriesReplaceTheBundledOnes() {
        // Three categories come with the app before any download.
        assertEquals(3, CategoryRepository.getCategories().size());
        CategoryRepository.downloadCategories();
        // The wait ends when the static categories cache reads null, and the next getCategories
        // call then returns the four categories from the server.
        AppTestSupport.waitFor(() -> CategoryRepository.categories == null);
        assertEquals(4, CategoryRepository.getCategories().size());
    }
}
