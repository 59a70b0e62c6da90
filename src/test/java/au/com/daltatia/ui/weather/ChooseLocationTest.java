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
import org.robolectric.annotation.Config;

import unnamed.AppPreferences;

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
        AppTestSupport.waitFor(() -> screen.getCachedResults("BAY") != null);
        assertEquals("Byron Bay, NSW|", rows());
        assertEquals("Search results", ((TextView) screen.findViewById(R.id.searchTitle)).getText().toString());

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
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        screen.findViewById(R.id.gpsIcon).performClick();

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(-42.8);
        fix.setLongitude(147.3);
        shadowOf(manager).simulateLocation(fix);
        AppTestSupport.waitFor(() -> rows().startsWith("Hobart"));
        assertTrue(rows(), rows().startsWith("Hobart, TAS|Torquay, VIC|Port Phillip, VIC|"));
    }

    @Test
    public void anEmptyBoxListsTheRecentPlacesLatestFirst() {
        AppPreferences.saveLocation("WA", "bro", null);
        AppPreferences.saveLocation("QLD", "cns", null);
        open();
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Cairns, QLD|Broome, WA|", rows());
        assertEquals("Recently viewed", ((TextView) screen.findViewById(R.id.searchTitle)).getText().toString());
    }
}
