/*
 * Wraps android.util.Log with static debug, info, warn and error calls that pass the caller's tag
 * and message straight through; one error overload also passes a throwable for its stack trace.
 */
package unnamed;

import android.util.Log;

/**
 * The app's log: one tag per caller, written to the Android log.
 */
public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
