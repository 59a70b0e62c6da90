/*
 * Drives one pass through the app under Robolectric. It starts MainActivity, and if that started
 * ChooseLocationActivity, it captures that screen, searches for the place, captures again and taps
 * the first result. Then it waits for weather, optionally switches tab and captures once more.
 * Each capture prints the visible text and writes a PNG of the window.
 */
package au.com.daltatia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import au.com.daltatia.ui.common.MainActivity;
import au.com.daltatia.ui.weather.ChooseLocationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.WeatherProvider;

/**
 * The start command (see README): runs the app as a user would, against the API stand-in,
 * printing each screen's text and writing target/screens/*.png. System properties: place (text
 * to search for and pick on the location screen) and tab (the tab code to open at the end).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    private static void show(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("==== " + name + " ====");
        System.out.print(AppTestSupport.visibleText(root));
        // The bitmap takes the decor view's current size, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screenshot: " + file.getPath() + ")");
    }

    @Test
    public void run() throws IOException {
        // Starts a fresh server and resets the held state before any activity is built.
        AppTestSupport.api();
        String place = System.getProperty("place", "Sydney");
        // 10, the default, skips selectTab, so the capture shows whatever tab the app opened on.
        int tab = Integer.getInteger("tab", 10);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // Runs only when the intent the main activity started next targets the chooser.
        if (next != null && ChooseLocationActivity.class.getName().equals(next.getComponent().getClassName())) {
            ChooseLocationActivity chooser = Robolectric.buildActivity(ChooseLocationActivity.class, next).setup().get();
            // The first capture waits until the list has an adapter.
            AppTestSupport.waitFor(() -> ((ListView) chooser.findViewById(R.id.searchList)).getAdapter() != null);
            show("1-location", chooser);
            ((EditText) chooser.findViewById(R.id.searchText)).setText(place);
            ListView list = chooser.findViewById(R.id.searchList);
            // Also waits for cached results for this text, so the capture follows this search.
            AppTestSupport.waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty()
                    && chooser.getCachedResults(place) != null);
            show("2-search", chooser);
            // Clicks a freshly built view for row 0, then hands the intent the chooser started to
            // the main activity as its new intent.
            list.getAdapter().getView(0, null, list).performClick();
            main.newIntent(shadowOf(chooser).getNextStartedActivity());
        }
        // Waits until weather is held and no fetch is running.
        AppTestSupport.waitFor(() -> WeatherProvider.INSTANCE.getWeather() != null && !WeatherProvider.INSTANCE.isUpdating());
        if (tab != 10) {
            main.get().selectTab(tab);
        }
        // Keeps the looper running two more seconds so that later replies and drawing finish
        // before the last capture.
        long settled = System.currentTimeMillis() + 2000;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > settled);
        show("3-tab" + tab, main.get());
    }
}
