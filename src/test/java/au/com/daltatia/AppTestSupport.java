package au.com.daltatia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apistub.ApiServer;

import au.com.daltatia.ui.weather.ChooseLocationActivity;
import au.com.daltatia.util.WebUtil;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.AdvertApi;
import unnamed.AppPreferences;
import unnamed.CategoryRepository;
import unnamed.MemberManager;
import unnamed.WeatherProvider;

/**
 * What the app's tests share: one API stand-in for the run, the app pointed at it, and waiting
 * for replies that arrive on other threads.
 */
public final class AppTestSupport {
    private static ApiServer api;

    private AppTestSupport() {
    }

    /** A fresh stand-in, with the app's API setting pointed at it and no state carried over. */
    public static synchronized ApiServer api() throws IOException {
        if (api != null) {
            api.stop();
        }
        api = ApiServer.start(0);
        AppPreferences.setApiServer(2);
        AppPreferences.setLocalApiUrl(api.getBaseUrl());
        try {
            for (String field : new String[]{"weather", "requesting", "lastSystemMessage"}) {
                java.lang.reflect.Field held = WeatherProvider.class.getDeclaredField(field);
                held.setAccessible(true);
                held.set(null, field.equals("weather") ? null : field.equals("requesting") ? (Object) false : "");
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MemberManager.currentMember = null;
        AdvertApi.setCache(null);
        CategoryRepository.setCategories(null);
        WebUtil.getQueue().clear();
        WebUtil.setProcessing(false);
        ChooseLocationActivity.searchCache.clear();
        return api;
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds (ten seconds at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown under the view, one per line. */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
