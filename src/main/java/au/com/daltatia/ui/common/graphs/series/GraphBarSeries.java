/*
 * Draws one filled, outlined bar per point, from the point's screen position to the screen line of
 * value zero. All bars are collected into one path and drawn in fillColor, then penColor.
 */
package au.com.daltatia.ui.common.graphs.series;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;


public class GraphBarSeries extends GraphSeries
{
	public int penColor, fillColor;
	public float barWidth = 1f;

	public GraphBarSeries(Context context) {
		super(context);
	}

	@Override
	public void drawSeries(Canvas canvas) {
		int n = points.size();
		if (n == 0)
			return;

		// Bar width is barWidth data units rounded to whole pixels: barWidth 1 at scaleX 12.4
		// gives 12.
		float barSize = Math.round((barWidth * scaleX));
		PointF pt = new PointF();
		float baseY = toScreenY(0);

		for (int i = 0; i < n; i++) {
			toScreenPoint(points.get(i), pt);
			path.addRect(pt.x, pt.y, pt.x + barSize, baseY, Path.Direction.CW);
		}

		paint.setAntiAlias(false);
		paint.setColor(fillColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);

		paint.setAntiAlias(false);
		paint.setColor(penColor);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);
	}

	public void setBarWidth(float value) {
		this.barWidth = value;
	}

	public void setFillColor(int color) {
		fillColor = color;
	}

	public void setPenColor(int color) {
		penColor = color;
	}



}
