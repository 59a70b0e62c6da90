/*
 * Shades the x ranges outside the window between the first two points' x values, repeating every
 * 2400 axis units, with soft gradient edges. drawSeries needs two points and a non-empty x range.
 * It draws one band ending at the first x and one starting at the second x.
 */
package au.com.daltatia.ui.common.graphs.series;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

import unnamed.DataPoint;

public class GraphGradientSeries extends GraphSeries
{
    public int startColor = 0;
    public int endColor = 0x0D000000;
    public GradientDrawable leftFade, rightFade;

    public GraphGradientSeries(Context context) {
        super(context);

        leftFade = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ startColor, endColor });
        rightFade = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{ startColor, endColor });
    }

    @Override
    public void drawSeries(Canvas canvas) {
        int n = points.size();
        // Both band edges are needed.
        if (n < 2)
            return;

        if (xAxis == null || Math.abs(xAxis.getValueRange()) < 0.001f)
            return;

        float firstX = points.get(0).x;
        float secondX = points.get(1).x;

        // With first x 600 and second x 1800, the bands run from -600 to 600 and from 1800 to
        // 3000.
        drawGradientBand(canvas, secondX - 24.0f * 100, firstX);
        drawGradientBand(canvas, secondX, firstX + 24.0f * 100);
    }

    public void addPoint(float x, float y, int value) {
        // The z value records only whether value was zero: -1 if so, 1 otherwise.
        points.add(new DataPoint(x, y, value == 0 ? -1.0f : 1.0f));
    }

    public final void drawGradientBand(Canvas canvas, float minValue, float maxValue)
    {
        // Bands wholly outside the axis range are skipped.
        if (maxValue < xAxis.getMinValue() || minValue > xAxis.getMaxValue())
            return;

        int leftEdge = Math.round(minValue * scaleX + offsetX);
        int rightEdge = Math.round(maxValue * scaleX + offsetX);

        int horizon = Math.round(scaleX * 30); // half-width of each fading edge

        // Gradient Left Edge
        leftFade.setBounds(leftEdge - horizon, 0, leftEdge + horizon, height);
        leftFade.draw(canvas);

        // Fill Center
        paint.setColor(endColor);
        // Each fade spans 30 data units either side of its edge, and the solid centre fills what
        // lies between them.
        canvas.drawRect(new RectF(leftEdge + horizon, 0, rightEdge - horizon, height), paint);

        // Gradient Right Edge
        rightFade.setBounds(rightEdge - horizon, 0, rightEdge + horizon, height);
        rightFade.draw(canvas);
    }


}
