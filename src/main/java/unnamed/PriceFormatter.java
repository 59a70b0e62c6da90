package unnamed;

import java.util.Locale;

/**
 * Numbers written with a fixed count of decimals.
 */
public final class PriceFormatter {
    private PriceFormatter() {
    }

    /** A number for a form field: whole numbers without decimals, others with two. */
    public static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.2f", value);
    }

    public static String format(float value, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", value);
    }
}
