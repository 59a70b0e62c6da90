/*
 * Draws dashed grid lines for whichever of the x and y axes has grid lines enabled, in the theme's
 * grid colour chosen at construction. Each line sits a whole number of major tick steps from the
 * axis start. Lines are horizontal for a left or right axis and vertical otherwise.
 */
package au.com.daltatia.ui.common.graphs.series;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import au.com.daltatia.ui.common.graphs.axis.GraphAxis;

import unnamed.ChartTheme;
import unnamed.AppPreferences;
import unnamed.GraphDimens;

public class GraphGridLineSeries extends GraphSeries
{
	public int color = 0xff202020;
	public DashPathEffect dashEffect;

	public GraphGridLineSeries (Context context)
	{
		super(context);

		this.color = new ChartTheme(AppPreferences.isDarkTheme()).gridLineColor;
		dashEffect = new DashPathEffect(new float[] { 1, 2 }, 0);
	}

	@Override
	public void drawSeries(Canvas canvas)
	{
		if (xAxis != null && xAxis.hasGridLines())
			drawGridLines(canvas, xAxis);

		if (yAxis != null && yAxis.hasGridLines())
			drawGridLines(canvas, yAxis);
	}

	public final void drawGridLines(Canvas canvas, GraphAxis axis)
	{
		float rangeVal = axis.getValueRange();
		// An axis range near or below zero yields no lines.
		if (rangeVal <= 0.001)
			return;

		paint.setColor(color);
		paint.setAntiAlias(false);
		paint.setStrokeWidth(1 * GraphDimens.getScale());
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(dashEffect);

		float scale = axis.getPixelsPerUnit();

		if (axis.getAxisPosition() == GraphAxis.GraphAxisPosition.AxisLeft || axis.getAxisPosition() == GraphAxis.GraphAxisPosition.AxisRight) {
			// Rows
			for (float i = 0; i <= rangeVal; i += axis.getMajorTickStep()) {
				float yPos = height - i * scale;

				// Lines exactly on an edge are left out. With range 20, step 5, scale 10 and
				// height 200, rows land at 150, 100 and 50, while 200 and 0 are skipped.
				if (yPos > 0 && yPos < height) {
					path.moveTo(0, yPos);
					path.lineTo(width, yPos);
				}
			}
		} else {
			// Columns
			for (float i = 0; i <= rangeVal; i += axis.getMajorTickStep()) {
				float xPos = i * scale;

				if (xPos > 0 && xPos < width) {
					path.moveTo(xPos, 0);
					path.lineTo(xPos, height);
				}
			}
		}

		canvas.drawPath(path, paint);
	}

	public int getColor()
	{
		return color;
	}

	public void setColor(int color)
	{
		this.color = color;
	}
}
