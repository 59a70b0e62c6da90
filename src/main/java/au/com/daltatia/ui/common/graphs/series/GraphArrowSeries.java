/*
 * Draws a direction arrow at each point, optionally joined by a thin polyline. drawSeries
 * refreshes the static palette and linePaint, then strokes the connecting lines if drawLines is
 * set. It hands each point to drawArrow, which centres the canvas on the point and rotates it by
 * the point's z value read as radians. drawArrow then picks colours with setArrowColors from the
 * arrow type and the point's y value, and drawArrowShape draws the shape. Colours pass between
 * these calls through fields, so the calls must run in that order.
 */
package au.com.daltatia.ui.common.graphs.series;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import unnamed.ChartTheme;
import unnamed.AppPreferences;
import unnamed.GraphDimens;
import unnamed.DataPoint;

public class GraphArrowSeries extends GraphSeries
{
	public static ChartTheme palette;
	public static final Object[] objectPool = new Object[10];
	public final int arrowSize = 16;
	public final float arrowSpacing = 22.5f;
	/**
	 * The three limits are read from AppPreferences once, when the series is built, so later
	 * preference changes do not reach an existing series.
	 */
	public final float lowLimit = AppPreferences.lowLimit;
	public final float midLimit = AppPreferences.midLimit;
	public final float highLimit = AppPreferences.highLimit;
	public final int steps = 4;

	/**
	 * linePaint is only created in drawSeries, so drawArrowShape relies on drawSeries having run
	 * first.
	 */
	public Paint linePaint;
	public boolean reverseArrowColors, drawLines;
	public int lineColor, fillColor, strokeColor, arrowType;


	public GraphArrowSeries(Context context) {
		super(context);
	}

	@Override
	public void drawSeries(Canvas canvas) {
		palette = new ChartTheme(AppPreferences.isDarkTheme());
		linePaint = new Paint();

		if (points.size() == 0)
			return;

		DataPoint point = points.get(0);
		float xPos = offsetX + point.x * scaleX;
		float yPos = height - (offsetY + point.y * scaleY);

		// drawLines switches the connecting lines only; the arrows are always drawn.
		if (drawLines) {
			path.reset();
			path.moveTo((int)xPos, (int)yPos);

			//Draw the connecting lines
			for (int i = 1; i < points.size(); i++) {
				point = points.get(i);
				xPos = offsetX + point.x * scaleX;
				yPos = height - (offsetY + point.y * scaleY);
				path.lineTo((int) xPos, (int) yPos);
			}

			paint.setStrokeWidth(1f);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(lineColor);
			paint.setAlpha(192);
			canvas.drawPath(path, paint);

			path.reset();
		}

		//Draw the arrows
		for (int i = 0; i < points.size(); i++) {
			point = points.get(i);
			// Subtracting half the arrow size here and adding it back in drawArrow puts the
			// arrow's centre on the point, to whole pixels.
			xPos = (offsetX + point.x * scaleX) - GraphDimens.arrowWidth * 0.5f;
			yPos = (height - (offsetY + point.y * scaleY)) - GraphDimens.arrowHeight * 0.5f;

			drawArrow(canvas, (int)xPos, (int) yPos, arrowType, point.y, point.z);
		}

	}


	public final void drawArrowShape(Canvas canvas, int arrowType)
	{
		if (path == null)
			path = new Path();
		else
			path.reset();

		// Outline of an arrow pointing along positive x. The tip sits at half the width, the head
		// spans the full height at x zero, and the shaft runs back to minus half the width at half
		// the height's thickness.
		path.moveTo(0, (int)(-0.5 * GraphDimens.arrowHeight));
		path.lineTo((int) (0.5 * GraphDimens.arrowWidth), 0);
		path.lineTo(0, (int)(0.5 * GraphDimens.arrowHeight));
		path.lineTo(0, (int)(0.25 * GraphDimens.arrowHeight));
		path.lineTo((int)(-0.5 * GraphDimens.arrowWidth), (int)(0.25 * GraphDimens.arrowHeight));
		path.lineTo((int)(-0.5 * GraphDimens.arrowWidth), (int)(-0.25 * GraphDimens.arrowHeight));
		path.lineTo(0, (int)(-0.25 * GraphDimens.arrowHeight));
		path.lineTo(0, (int)(-0.5 * GraphDimens.arrowHeight));

		// Type 9 draws a blurred, translucent copy with no outline. The mask filter is cleared
		// afterwards so later fills with the same paint stay sharp.
		if (arrowType == 9)
			paint.setMaskFilter(new BlurMaskFilter((int)(GraphDimens.arrowHeight / 1.5), BlurMaskFilter.Blur.NORMAL));

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		canvas.drawPath(path, paint);

		if (arrowType != 9) {
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setColor(strokeColor);
			linePaint.setStrokeWidth(1 * GraphDimens.getScale());
			canvas.drawPath(path, linePaint);
		}

		if (arrowType == 9)
			paint.setMaskFilter(null);
	}

	public final void drawArrow(Canvas canvas, int xPos, int yPos, int arrowType, float value, float radians)
	{
		canvas.save();

		setArrowColors(arrowType, value);

		canvas.translate(xPos + GraphDimens.arrowWidth * 0.5f, yPos + GraphDimens.arrowHeight * 0.5f);
		canvas.rotate((float)Math.toDegrees(radians));
		drawArrowShape(canvas, arrowType);

		canvas.restore();
	}

	public final void setArrowColors(int type, float value) {
		switch (type) {
			case 0:
				strokeColor = palette.arrowStroke;
				fillColor = palette.arrowFill;
				break;

			case 1:
				strokeColor = palette.secondaryArrowStroke;
				fillColor = palette.secondaryArrowFill;
				break;

			case 2:
			case 3:
				// Types 2 and 3 band the value. With limits 4, 8 and 12, a value of 6 gets mid
				// colours, 10 gets high colours (low ones when reversed), and 12 or more gets top
				// colours.
				if (value < lowLimit) {
					if (reverseArrowColors) {
						fillColor = palette.highArrowFill;
						strokeColor = palette.highArrowStroke;
					} else {
						fillColor = palette.lowArrowFill;
						strokeColor = palette.lowArrowStroke;
					}
				} else if (value < midLimit) {
					fillColor = palette.midArrowFill;
					strokeColor = palette.midArrowStroke;
				} else if (value < highLimit) {
					if (reverseArrowColors) {
						fillColor = palette.lowArrowFill;
						strokeColor = palette.lowArrowStroke;
					} else {
						fillColor = palette.highArrowFill;
						strokeColor = palette.highArrowStroke;
					}
				} else {
					fillColor = palette.topArrowFill;
					strokeColor = palette.topArrowStroke;
				}
				break;
			// Type 9 sets only the fill; unmatched types keep the previous arrow's colours.
			case 9:
				fillColor = Color.argb(34, 0, 0, 0);
				break;
		}
	}

	public void setArrowType(int type) {
		this.arrowType = type;
	}

	public void setDrawLines(boolean val) {
		this.drawLines = val;
	}

	public void setReverseArrowColors(boolean val) {
		this.reverseArrowColors = val;
	}

	public void setLineColor(int color) {
		this.lineColor = color;
	}
}
