/*
 * Draws a red 1 px vertical cursor line over the full height of the view, at the x last passed to
 * moveCursor. moveCursor stores the new position, adds the movement to matrix, and invalidates so
 * that onDraw repaints the line.
 */
package au.com.daltatia.ui.weather.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.RelativeLayout;

public class HoverLineLayout extends RelativeLayout {

    public Paint linePaint;
    public float lineX;
    public float lineY;
    public Matrix matrix;

    public HoverLineLayout(Context context) {
        super(context);
        initPaint();
        setWillNotDraw(false);
    }

    public final void drawCursorLine(Canvas canvas) {
        canvas.drawLine(lineX, getHeight(), lineX, 0, linePaint);
    }

    public final void initPaint() {
        linePaint = new Paint();
        linePaint.setColor(Color.RED);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);

        matrix = new Matrix();
    }

    public void moveCursor(float x, float y) {
        // Translating by the difference from the previous position keeps the matrix's total
        // translation equal to the sum of the moves. For example, moving to 40 and then to 25
        // translates by 40 and then by -15.
        matrix.postTranslate(x - lineX, y - lineY);
        lineX = x;
        lineY = y;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The line is drawn before super.onDraw, so anything the base class draws lies on top of
        // it.
        drawCursorLine(canvas);
        super.onDraw(canvas);
    }
}
