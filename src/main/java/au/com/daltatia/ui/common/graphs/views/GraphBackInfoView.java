/*
 * Draws a legend image at the top-left corner. The image is read from the app assets on first draw
 * and kept in a static field that all instances share, so it is decoded once per process. If
 * opening the asset fails, nothing is drawn.
 */
package au.com.daltatia.ui.common.graphs.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;

public class GraphBackInfoView extends GraphCustomView {

    public static Bitmap backgroundBitmap;

    public GraphBackInfoView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Always run base method first
        super.onDraw(canvas);

        try {
            if (backgroundBitmap == null) {
                try (InputStream legend = getResources().getAssets().open("CompassGoingLegend.jpg")) {
                    backgroundBitmap = BitmapFactory.decodeStream(legend);
                }
            }

            // Draw at the top-left corner
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);

        } catch (IOException e) {
            // do nothing
        }
    }
}
