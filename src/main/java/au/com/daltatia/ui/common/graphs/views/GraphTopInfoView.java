/*
 * Draws a fixed light-grey info string in the bottom-right corner. The Paint is built on the first
 * draw and reused. With right alignment, x = width ends the text at the right edge, and the
 * baseline sits one text height above the bottom.
 */
package au.com.daltatia.ui.common.graphs.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import unnamed.GraphDimens;

public class GraphTopInfoView extends GraphCustomView {

    public Paint paint;

    /**
     * Reused on every draw to measure the text without allocating.
     */
    public Rect textBounds = new Rect();

    public GraphTopInfoView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Always run base method first
        super.onDraw(canvas);

        // Configure painter ONCE.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.LTGRAY);
            paint.setTextSize(GraphDimens.getInfoTextSize());
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTypeface(Typeface.SANS_SERIF);
        }

        String infoText = "daltatia.com.au";
        paint.getTextBounds(infoText, 0, infoText.length(), textBounds);

        canvas.drawText(infoText, getWidth(), getHeight() - textBounds.height(), paint);

    }
}
