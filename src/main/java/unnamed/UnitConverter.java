package unnamed;

import java.util.Locale;

/**
 * Heights in feet for readers who think in feet.
 */
public final class UnitConverter {
    public static final float feetPerMetre = 3.2808f;

    private UnitConverter() {
    }

    /** A height already in feet, e.g. 6.56 gives "6.6 ft". */
    public static String convert(float feet) {
        return String.format(Locale.US, "%.1f ft", feet);
    }
}
