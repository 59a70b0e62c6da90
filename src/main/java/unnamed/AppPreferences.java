package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import au.com.daltatia.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The user's settings and the app's small saved state, kept in the app's SharedPreferences.
 */
public final class AppPreferences {
    /** Wind speeds (knots) at which arrows change colour: light, moderate, strong. */
    public static final float lowLimit = 10f;
    public static final float midLimit = 20f;
    public static final float highLimit = 30f;
    /** Tops (mm) the rain chart's amount axis may take, smallest first. */
    public static final List<Float> rainLevels = Arrays.asList(5f, 10f, 25f, 50f, 100f, 200f);

    /** The number of recently chosen places that are kept. */
    public static final int MAX_RECENT_LOCATIONS = 10;

    private AppPreferences() {
    }

    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean isAnalyticsAllowed() {
        return prefs().getBoolean("analyticsAllowed", true);
    }

    public static void setAnalyticsAllowed(boolean allowed) {
        prefs().edit().putBoolean("analyticsAllowed", allowed).apply();
    }

    public static boolean isClassicAnalyticsAllowed() {
        return prefs().getBoolean("classicAnalyticsAllowed", false);
    }

    public static void setClassicAnalyticsAllowed(boolean allowed) {
        prefs().edit().putBoolean("classicAnalyticsAllowed", allowed).apply();
    }

    /** A random id made at the first call and kept for the life of the install. */
    public static String getSystemId() {
        String id = prefs().getString("systemId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString("systemId", id).apply();
        }
        return id;
    }

    /** 0 production, 1 beta, 2 the local host (getLocalApiUrl). */
    public static int getApiServer() {
        return prefs().getInt("apiServer", 0);
    }

    public static void setApiServer(int server) {
        prefs().edit().putInt("apiServer", server).apply();
    }

    public static String getLocalApiUrl() {
        return prefs().getString("localApiUrl", "http://192.168.1.4");
    }

    public static void setLocalApiUrl(String url) {
        prefs().edit().putString("localApiUrl", url).apply();
    }

    /** 0 no banner, 1 a fixed banner and inline banners, 2 inline banners only. */
    public static int getBannerDisplayMode() {
        return prefs().getInt("bannerDisplayMode", 1);
    }

    public static boolean isDarkTheme() {
        return prefs().getBoolean("darkTheme", false);
    }

    public static void setDarkTheme(boolean dark) {
        prefs().edit().putBoolean("darkTheme", dark).apply();
    }

    public static boolean isMetric() {
        return prefs().getBoolean("metric", true);
    }

    public static void setMetric(boolean metric) {
        prefs().edit().putBoolean("metric", metric).apply();
    }

    public static boolean isReverseArrowColors() {
        return prefs().getBoolean("reverseArrowColors", false);
    }

    public static void setReverseArrowColors(boolean reverse) {
        prefs().edit().putBoolean("reverseArrowColors", reverse).apply();
    }

    public static boolean shouldShowTutorial() {
        return prefs().getBoolean("showTutorial", false);
    }

    public static int getDisclaimerMode() {
        return prefs().getInt("disclaimerMode", 0);
    }

    public static String getDisclaimerText() {
        return prefs().getString("disclaimerText", "");
    }

    public static void setLastTab(int tab) {
        prefs().edit().putInt("lastTab", tab).apply();
    }

    public static void setBetaTester(boolean betaTester) {
        prefs().edit().putBoolean("betaTester", betaTester).apply();
    }

    public static boolean isBetaTester() {
        return prefs().getBoolean("betaTester", false);
    }

    public static void setAdsRemoved(boolean removed) {
        prefs().edit().putBoolean("adsRemoved", removed).apply();
    }

    public static boolean isAdsRemoved() {
        return prefs().getBoolean("adsRemoved", false);
    }

    private static PackageInfo packageInfo() {
        try {
            return App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static long getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.getLongVersionCode();
    }

    /**
     * Makes the place (state code and location id) the chosen one and puts it first among the
     * recent places. The name, when given, is kept for display.
     */
    public static void saveLocation(String state, String locationId, String name) {
        String key = state + "/" + locationId;
        List<String> recent = getRecentLocations();
        recent.remove(key);
        recent.add(0, key);
        while (recent.size() > MAX_RECENT_LOCATIONS) {
            recent.remove(recent.size() - 1);
        }
        prefs().edit()
                .putString("locationState", state)
                .putString("locationId", locationId)
                .putString("locationName", name)
                .putString("recentLocations", String.join(",", recent))
                .apply();
    }

    /** The chosen place's state code, or null before one is chosen. */
    public static String getLocationState() {
        return prefs().getString("locationState", null);
    }

    /** The chosen place's id, or null before one is chosen. */
    public static String getLocationId() {
        return prefs().getString("locationId", null);
    }

    /** Recent places as "state/id", the latest first. */
    public static List<String> getRecentLocations() {
        String saved = prefs().getString("recentLocations", "");
        List<String> recent = new ArrayList<>();
        for (String key : saved.split(",")) {
            if (!key.isEmpty()) {
                recent.add(key);
            }
        }
        return recent;
    }
}
