package unnamed;

import android.graphics.Point;

/**
 * Fits an image's size into a box, keeping its shape.
 */
public final class BitmapScaler {
    private BitmapScaler() {
    }

    public static Point scaleToFit(int width, int height, int maxWidth, int maxHeight) {
        float scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
        return new Point(Math.round(width * scale), Math.round(height * scale));
    }
}
