/*
 * Keeps one shared context and at most one progress dialog at a time, both static, so showProgress
 * and hideProgress work from anywhere once setContext has been called.
 */
package au.com.daltatia.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The context of the weather screen in front, and one progress dialog shown on it.
 */
public final class UiUtil {
    private static Context context;
    private static ProgressDialog progress;

    private UiUtil() {
    }

    public static void setContext(Context newContext) {
        context = newContext;
    }

    public static Context getContext() {
        return context;
    }

    public static void showProgress(String message) {
        // The earlier dialog is dismissed first, so only one shows; without a context nothing is
        // shown. The dialog is indeterminate and can be cancelled.
        hideProgress();
        if (context != null) {
            progress = ProgressDialog.show(context, null, message, true, true);
        }
    }

    public static void hideProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }
}
