/*
 * Draws a vertical line down the whole canvas at the current time of day, placed along the x axis.
 * Nothing is drawn without an x axis.
 */
package au.com.daltatia.ui.common.graphs.series;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.GregorianCalendar;
import java.util.TimeZone;

import unnamed.TimeUtils;

public class GraphCurrentTimeSeries extends GraphSeries
{
	public int color = Color.RED;

	public GraphCurrentTimeSeries(Context context) {
		super(context);
	}

	@Override
	public void drawSeries(Canvas canvas) {
		if (xAxis == null)
			return;

		paint.setColor(color);
		paint.setAntiAlias(false);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);

		float scale = xAxis.getPixelsPerUnit();
		// Rounds the axis maximum down to a multiple of 2400, so the time lands in the last such
		// block: a maximum of 3600 gives 2400.
		int midnightMinutes = (int)(xAxis.getMaxValue() / 2400.0f) * 2400;
		float nowMins = (float) TimeUtils.getTimeOfDay(new GregorianCalendar(TimeZone.getTimeZone("UTC")).getTime()) + midnightMinutes;
		float cursor = (nowMins - xAxis.getMinValue()) * scale;

		path.moveTo(cursor, 0);
		path.lineTo(cursor, canvas.getHeight());
		canvas.drawPath(path, paint);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
