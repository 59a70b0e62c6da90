/*
 * Holds chart sizes as static values scaled by one shared density, which init replaces with the
 * display's density. Until init runs, every size uses a density of 2. The getters compute each
 * size from density on every call, so a size read after init reflects the new density. The two
 * arrow sizes are plain fields and change only when init runs.
 */
package unnamed;

import android.content.Context;

/**
 * Chart sizes in pixels, scaled from dp by the screen density that init reads.
 */
public final class GraphDimens {
    /**
     * Defaults to 2 so sizes are usable before init; the arrow fields start at 16, which is 8 dp
     * at this default.
     */
    private static float density = 2f;
    public static float arrowWidth = 16f;
    public static float arrowHeight = 16f;

    private GraphDimens() {
    }

    /**
     * Must run before charts are laid out. Besides density, it rewrites the public arrow fields,
     * since those are stored values and do not follow density on their own.
     */
    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        arrowWidth = 8 * density;
        arrowHeight = 8 * density;
    }

    public static float getDensity() {
        return density;
    }

    /** One dp in pixels. */
    public static float getUnit() {
        return density;
    }

    public static float getScale() {
        return density;
    }

    public static float getTextSize() {
        return 11 * density;
    }

    public static float getTitleTextSize() {
        return 14 * density;
    }

    public static float getTickTextSize() {
        return 10 * density;
    }

    public static float getYTitleTextSize() {
        return 10 * density;
    }

    public static float getLabelTextSize() {
        return 10 * density;
    }

    public static float getInfoTextSize() {
        return 9 * density;
    }

    public static float getValueTextSize() {
        return 7 * density;
    }

    public static float getBoldTextSize() {
        return 7 * density;
    }

    public static float getSmallTextSize() {
        return 6 * density;
    }

    /**
     * Integer sizes truncate toward zero: at density 2.75, 30 dp gives 82.5 and returns 82.
     */
    public static int getDefaultHeight() {
        return (int) (30 * density);
    }

    public static int getYAxisWidth() {
        return (int) (40 * density);
    }

    public static int getTitleHeight() {
        return (int) (24 * density);
    }

    public static int getDefaultSeriesHeight() {
        return (int) (150 * density);
    }

    /** The scrolling width of a chart's plot. */
    public static int getSeriesWidth() {
        return (int) (600 * density);
    }

    public static float getSunIconSize() {
        return 28 * density;
    }

    public static float getMoonIconSize() {
        return 20 * density;
    }

    public static int getHoverWidth() {
        return (int) (170 * density);
    }

    /** Forecast-wind bubbles carry the day's description lines as well. */
    public static int getHoverHeight(GraphContainer container) {
        // Data type "F" gets 150 dp and any other type gets 110; at density 3 that is 450 or 330
        // pixels. The container must not be null.
        return (int) (("F".equals(container.getDataType()) ? 150 : 110) * density);
    }
}
