package unnamed;

import android.app.Activity;

import au.com.daltatia.R;

/**
 * Puts the user's theme, light or dark, on an activity before its views are made.
 */
public final class ThemeHelper {
    private ThemeHelper() {
    }

    public static void apply(Activity activity) {
        activity.setTheme(AppPreferences.isDarkTheme() ? R.style.AppThemeDark : R.style.AppTheme);
    }
}
