/*
 * Checks the Forecasts and Maps tabs of MainActivity against the test API server, whose
 * imageRequests map counts image fetches by film name. Setup waits for the first weather load, so
 * every test starts on loaded data. The Maps tests select image tabs, swipe the map and backdate
 * cached film files in the app's files directory. This checks when a film is fetched again and
 * which film the screen keeps.
 */
package au.com.daltatia.ui.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import apistub.ApiServer;

import au.com.daltatia.AppTestSupport;
import au.com.daltatia.R;
import au.com.daltatia.ui.common.DotsPager;
import au.com.daltatia.ui.common.MainActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;

import unnamed.AppPreferences;
import unnamed.WeatherProvider;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeatherTabsTest {
    private ApiServer api;
    private MainActivity main;

    @Before
    public void openApp() throws Exception {
        api = AppTestSupport.api();
        // The counts are cleared so each test sees only requests made during its own run.
        api.imageRequests.clear();
        AppPreferences.saveLocation("VIC", "tor", null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.waitFor(() -> WeatherProvider.INSTANCE.getWeather() != null);
    }

    @Test
    public void theForecastsTabListsEachDayOfThePlace() {
        main.findViewById(R.id.tab_bar_Forecasts).performClick();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.forecastDay) != null);
        // The day label sits two levels down inside each row, so its grandparent is the ListView
        // of seven days.
        ListView days = (ListView) main.findViewById(R.id.forecastDay).getParent().getParent();
        assertEquals(7, days.getAdapter().getCount());
        String first = AppTestSupport.visibleText(days.getAdapter().getView(0, null, days));
        assertTrue(first, first.contains("°") && first.contains("Sunrise") && first.contains("High"));
    }

    /**
     * Sends a down, a midway move and an up 40 ms apart along y = 300, making a horizontal swipe
     * from fromX to toX.
     */
    private void fling(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
        AppTestSupport.waitFor(() -> true);
    }

    @Test
    public void theMapsTabAnimatesTheFilmStepsOnSwipesAndChangesFilmOnATab() {
        main.findViewById(R.id.tab_bar_Maps).performClick();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.dotsPager) != null
                && ((DotsPager) main.findViewById(R.id.dotsPager)).pageCount == 6);
        DotsPager dots = main.findViewById(R.id.dotsPager);
        int shown = dots.currentPage;
        // Waits for the page to change with no input, showing the film is animating before any
        // swipe.
        AppTestSupport.waitFor(() -> dots.currentPage != shown);

        View map = main.findViewById(R.id.glMap);
        fling(map, 300, 50);
        int afterLeft = dots.currentPage;
        fling(map, 50, 300);
        // A right swipe steps back one page modulo 6: from afterLeft 0 it gives 5, from 3 it gives
        // 2.
        assertEquals((afterLeft + 5) % 6, dots.currentPage);
        fling(map, 300, 50);
        // A left swipe then returns to the page seen after the first swipe.
        assertEquals(afterLeft, dots.currentPage);

        ((TabLayout) main.findViewById(R.id.image_tabs)).getTabAt(2).select();
        // Tab 2 fetches the infrared film once, and the synoptic film shown first is not fetched
        // again.
        AppTestSupport.waitFor(() -> api.imageRequests.getOrDefault("infrared", 0) == 1);
        assertEquals(1, (int) api.imageRequests.get("synoptic"));
    }

    @Test
    public void aFilmThatArrivesAfterAnotherTabIsChosenLeavesThatTabsFilm() throws Exception {
        main.findViewById(R.id.tab_bar_Maps).performClick();
        File synoptic = new File(main.getFilesDir(), "synoptic");
        AppTestSupport.waitFor(synoptic::exists);
        TabLayout tabs = main.findViewById(R.id.image_tabs);
        tabs.getTabAt(1).select();
        AppTestSupport.waitFor(() -> new File(main.getFilesDir(), "colour").exists());

        // The synoptic film is fetched again, and the cached colour film is chosen before it arrives.
        synoptic.setLastModified(System.currentTimeMillis() - 6 * 60000L);
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        Object maps = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The fragment's private frames field is read by reflection to compare the exact frame set
        // it holds before and after the stale synoptic fetch lands.
        Field frames = maps.getClass().getDeclaredField("frames");
        frames.setAccessible(true);
        Object colourFrames = frames.get(maps);
        // A last-modified time within the past minute means the refetched synoptic film has been
        // written.
        AppTestSupport.waitFor(() -> synoptic.lastModified() > System.currentTimeMillis() - 60000L);
        // The same object means the late synoptic result did not replace the colour frames on
        // screen.
        assertSame(colourFrames, frames.get(maps));
    }

    @Test
    public void aFilmIsFetchedAgainOnlyOnceItsCopyIsFiveMinutesOld() {
        main.findViewById(R.id.tab_bar_Maps).performClick();
        AppTestSupport.waitFor(() -> new File(main.getFilesDir(), "synoptic").exists());
        TabLayout tabs = main.findViewById(R.id.image_tabs);
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        AppTestSupport.waitFor(() -> true);
        // Switching away and back within five minutes uses the cached copy.
        assertEquals(1, (int) api.imageRequests.get("synoptic"));

        // Backdating the file six minutes makes the copy stale, so the next visit to tab 0 fetches
        // it again.
        new File(main.getFilesDir(), "synoptic").setLastModified(System.currentTimeMillis() - 6 * 60000L);
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        AppTestSupport.waitFor(() -> api.imageRequests.get("synoptic") == 2);
        // The refetched file is written with content.
        assertNotEquals(0, new File(main.getFilesDir(), "synoptic").length());
    }
}
