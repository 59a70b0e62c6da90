/*
 * Draws value bubbles at low and high points of the series. In Period mode, drawPeriodLabels
 * splits the x axis into windows majorStep wide and labels the lowest and highest point of each.
 * In Peak mode, drawPeakLabels labels the points where the series turns. Both go through
 * drawLabel, which needs minStyle, maxStyle, valueFormat, and the sizes and bubblePaint set up in
 * drawSeries.
 */
package au.com.daltatia.ui.common.graphs.series;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import unnamed.BubbleStyle;
import unnamed.GraphDimens;
import unnamed.DataPoint;

public class GraphMinMaxSeries extends GraphSeries
{
	public float labelWidth, labelOffsetY, labelPadding, textSize;
	public int majorStep;
	public final boolean lockedFlag = false;
	public Paint bubblePaint;
	public BubbleStyle minStyle, maxStyle;
	public String valueFormat;
	public MinMaxMode mode = MinMaxMode.Period;
	public PointF anchorPoint = new PointF();

	public GraphMinMaxSeries (Context context) {
		super(context);
	}


	public enum MinMaxMode {
		Period, Peak
	}

	@Override
	public void drawSeries(Canvas canvas)
	{
		if (points.isEmpty())
			return;

		paint.setColor(yAxis.getTextColor());
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Typeface.SANS_SERIF);
		paint.setTextSize(GraphDimens.getTextSize());

		bubblePaint = new Paint();

		textSize = GraphDimens.getTextSize();
		labelPadding = 7f;
		// Bubbles fit a four-character value, made 30% wider than its measured text.
		labelWidth = paint.measureText("99.9") * 1.3f;
		labelOffsetY = -3f;

		if (mode == MinMaxMode.Period)
			drawPeriodLabels(canvas);
		else
			drawPeakLabels(canvas);

		canvas.drawPath(path, paint);
	}

	public final void drawPeakLabels(Canvas canvas) {
		int n = points.size();
		if (n < 3)
			return;

		// Label each turning point, skipping ones that follow too closely on the previous label
		int orientation = (int) Math.signum(points.get(2).y - points.get(0).y);
		int lastEventX = 0;

		for(int i = 1; i < points.size(); i ++) {
			float yValue = points.get(i).y;
			float deltaY = yValue - points.get(i - 1).y;
			int newOrientation = (int) Math.signum(deltaY);

			// Flat steps keep the current direction. A turn too close to the last label is skipped
			// without updating the direction.
			if (newOrientation != 0) {
				if (orientation != newOrientation) {
					if ((i - lastEventX) <= 2)
						continue;

					lastEventX = i;
					DataPoint dataPt = points.get(i - 1);
					orientation = newOrientation;

					if (orientation > 0)
						drawLabel(canvas, dataPt, minStyle);
					else
						drawLabel(canvas, dataPt, maxStyle);
				}
			}
		}
	}

	public final void drawPeriodLabels(Canvas canvas)
	{
		float minX = xAxis.getMinValue(), maxX = xAxis.getMaxValue();
		DataPoint minPoint, maxPoint;

		int startColumn = 0;

		// With majorStep 100 on an axis from 0 to 300 and points at x 10, 50, 120 and 180, the
		// first window labels the extremes of 10 and 50 and the second those of 120 and 180. The
		// third window draws nothing.
		while (minX < maxX) {
			float nextX = minX + majorStep;

			for (int i = startColumn; i < points.size(); i++) {
				minPoint = maxPoint = null;

				if (points.get(i).x < minX || points.get(i).x >= nextX)
					continue;

				for (int j = i; j < points.size(); j++) {
					DataPoint point = points.get(j);

					if (point.x >= nextX) {
						// Stopping at the first point past the window sets where the next window's
						// search begins, so earlier points are not scanned again.
						i = j;
						break;
					}

					if (minPoint == null || point.y < minPoint.y)
						minPoint = point;

					if  (maxPoint == null || point.y > maxPoint.y)
						maxPoint = point;
				}

				drawLabel(canvas, minPoint, minStyle);
				drawLabel(canvas, maxPoint, maxStyle);

				startColumn = i;
				break;
			}

			minX = nextX;
		}
	}

	public void setMajorStep(int value)
	{
		this.majorStep = value;
	}

	public void setMaxStyle(BubbleStyle style)
	{
		this.maxStyle = style;
	}

	public void setMinStyle(BubbleStyle style)
	{
		this.minStyle = style;
	}

	public final void drawLabel(Canvas canvas, DataPoint dataPoint, BubbleStyle style)
	{
		if (dataPoint == null)
			return;

		toScreenPoint(dataPoint, anchorPoint);

		// The bubble is centred horizontally on the point and reaches one text height plus padding
		// above it and the padding below it.
		RectF bubbleRect = new RectF(anchorPoint.x - labelWidth / 2, anchorPoint.y - textSize - labelPadding,
				anchorPoint.x + labelWidth / 2, anchorPoint.y + labelPadding);

		bubblePaint.setShadowLayer(15, 15, 15, 0x30000000);
		bubblePaint.setColor(style.fillColor);
		bubblePaint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(bubbleRect, style.cornerRadiusX, style.cornerRadiusY, bubblePaint);

		bubblePaint.setColor(style.strokeColor);
		bubblePaint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(bubbleRect, style.cornerRadiusX, style.cornerRadiusY, bubblePaint);

		paint.setColor(style.textColor);
		String text = String.format(valueFormat, dataPoint.y);
		canvas.drawText(text, anchorPoint.x, anchorPoint.y + labelOffsetY, paint);
	}

	public void setMode(MinMaxMode mode) {
		this.mode = mode;
	}

	public void setValueFormatter(String format)
	{
		valueFormat = format;
	}
}
