/*
 * Checks the location picker screen. Typed text lists matching places, the GPS button lists places
 * by distance from a fix, and an empty box lists recent choices. A tap saves the place and starts
 * MainActivity with an extra asking for the graphs. open() builds a fresh ChooseLocationActivity
 * each time and rebinds list to it, so helpers that read list or screen act on the latest screen.
 * The third test also feeds each started intent back into one MainActivity to check the weather
 * follows the choice.
 */
package au.com.daltatia.ui.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import au.com.daltatia.AppTestSupport;
import au.com.daltatia.R;
import au.com.daltatia.ui.common.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppPreferences;
import unnamed.WeatherProvider;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChooseLocationTest {
    private ChooseLocationActivity screen;
    private ListView list;

    @Before
    public void startApi() throws Exception {
        AppTestSupport.api();
    }

    private void open() {
        screen = Robolectric.buildActivity(ChooseLocationActivity.class).setup().get();
        list = screen.findViewById(R.id.searchList);
    }

    /**
     * Joins every row's text with a trailing '|', so one row "Byron Bay, NSW" gives "Byron Bay,
     * NSW|" and no rows give an empty string.
     */
    private String rows() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append('|');
        }
        return text.toString();
    }

    @Test
    public void typedTextListsMatchingPlacesAndATapChoosesOne() {
        open();
        ((EditText) screen.findViewById(R.id.searchText)).setText("bay");
        // The screen caches results under the upper-cased query, so typing "bay" is awaited under
        // "BAY".
        AppTestSupport.waitFor(() -> screen.getCachedResults("BAY") != null);
        assertEquals("Byron Bay, NSW|", rows());
        assertEquals("Search results", ((TextView) screen.findViewById(R.id.searchTitle)).getText().toString());

        // The tap goes to the row view built by the adapter, and that click alone saves the state
        // and id and starts the next screen.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("NSW", AppPreferences.getLocationState());
        assertEquals("byr", AppPreferences.getLocationId());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IX_REDIRECT_TO_GRAPHS", false));
    }

    @Test
    public void theGpsButtonListsTheNearestPlacesFirst() {
        open();
        // Both are set before the button is pressed, so the screen finds permission and an enabled
        // provider when it asks for a location.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        screen.findViewById(R.id.gpsIcon).performClick();

        // A fix near Hobart; the list then starts with Hobart and continues with places further
        // off, Torquay then Port Phillip.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(-42.8);
        fix.setLongitude(147.3);
        shadowOf(manager).simulateLocation(fix);
        AppTestSupport.waitFor(() -> rows().startsWith("Hobart"));
        assertTrue(rows(), rows().startsWith("Hobart, TAS|Torquay, VIC|Port Phillip, VIC|"));
    }

    @Test
    public void theIconAtTopRightChoosesAnotherPlaceFromTheRecentOnes() {
        // MainActivity is built first so each intent the picker starts can be delivered to it with
        // newIntent, as the app would receive it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        open();
        pick("bay", main);
        AppTestSupport.waitFor(() -> WeatherProvider.INSTANCE.getWeather() != null);

        main.get().findViewById(R.id.action_choose_location).performClick();
        ShadowActivity.IntentForResult again = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(ChooseLocationActivity.class.getName(), again.intent.getComponent().getClassName());
        // The top-right icon starts the picker for a result with request code 1.
        assertEquals(1, again.requestCode);
        open();
        // After one pick, the empty box lists just that place.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Byron Bay, NSW|", rows());

        pick("hob", main);
        // The loaded weather's unique name is the state and id joined by '/'.
        AppTestSupport.waitFor(() -> WeatherProvider.INSTANCE.getWeather().getLocation().getUniqueName().equals("TAS/hob"));
        String text = AppTestSupport.visibleText(main.get().findViewById(R.id.layout_graphs_main));
        assertTrue(text, text.contains("Weather for Hobart"));
    }

    /** Searches on the open location screen, taps the first row and hands MainActivity the intent that starts. */
    private void pick(String typed, ActivityController<MainActivity> main) {
        ((EditText) screen.findViewById(R.id.searchText)).setText(typed);
        AppTestSupport.waitFor(() -> screen.getCachedResults(typed.toUpperCase()) != null);
        list.getAdapter().getView(0, null, list).performClick();
        main.newIntent(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anEmptyBoxListsTheRecentPlacesLatestFirst() {
        // Saved in this order, so Cairns, saved last, is listed first.
        AppPreferences.saveLocation("WA", "bro", null);
        AppPreferences.saveLocation("QLD", "cns", null);
        open();
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Cairns, QLD|Broome, WA|", rows());
        assertEquals("Recently viewed", ((TextView) screen.findViewById(R.id.searchTitle)).getText().toString());
    }
}
