package unnamed;

import java.util.Locale;

/**
 * Numbers written with a fixed count of decimals.
 */
public final class PriceFormatter {
    private PriceFormatter() {
    }

    public static String format(float value, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", value);
    }
}
