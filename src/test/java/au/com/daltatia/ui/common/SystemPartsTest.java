/*
 * Checks three system-facing parts of the app without opening MainActivity: the home screen
 * widget, the push messaging service and the permission screen. No API server is started here, and
 * the class sets no screen qualifiers.
 */
package au.com.daltatia.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import au.com.daltatia.AppTestSupport;
import au.com.daltatia.R;
import au.com.daltatia.ui.weather.WeatherWidget;
import au.com.daltatia.util.MessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SystemPartsTest {
    @Test
    public void theWidgetCanBePlaced() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // createWidget inflates the layout and binds WeatherWidget. The widget's visible text is
        // then a single line ending in one newline.
        int id = shadowOf(widgets).createWidget(WeatherWidget.class, R.layout.widget_weather);
        String text = AppTestSupport.visibleText(shadowOf(widgets).getViewFor(id));
        assertEquals("Coastwind\n", text);
    }

    @Test
    public void aNewPushTokenReachesTheRegisteredService() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("au.com.daltatia");
        // Resolving the messaging event by action and package shows the manifest routes it to
        // MessagingService.
        ResolveInfo service = RuntimeEnvironment.getApplication().getPackageManager().resolveService(event, 0);
        assertEquals(MessagingService.class.getName(), service.serviceInfo.name);
        Robolectric.setupService(MessagingService.class).onNewToken("token-1");
        // onNewToken is called directly on a created service, and the only effect checked is a log
        // line under the example.applog tag.
        assertTrue(ShadowLog.getLogsForTag("example.applog").stream().anyMatch(log -> log.msg.equals("Refreshed FCM token")));
    }

    @Test
    public void thePermissionScreenAsksForItsFourPermissions() {
        permissionActivity screen = Robolectric.buildActivity(permissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Only the request code and the count of four permissions are checked, not which
        // permissions they are.
        assertEquals(1001, request.requestCode);
        assertEquals(4, Arrays.asList(request.requestedPermissions).size());
    }
}
