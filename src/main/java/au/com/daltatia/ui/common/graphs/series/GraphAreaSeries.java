/*
 * Fills the area under a smoothed line through the points, then outlines it. drawSeries builds one
 * closed path that rises up the left edge to the first point, runs through cubic segments over the
 * remaining points, crosses to the right edge at the last end height and drops to the bottom. It
 * then draws that path filled and then stroked, in colours chosen from the dark-theme setting.
 */
package au.com.daltatia.ui.common.graphs.series;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import unnamed.Logger;
import unnamed.ChartTheme;
import unnamed.AppPreferences;
import unnamed.DataPoint;

public class GraphAreaSeries extends GraphSeries
{
	public PointF startPoint = new PointF();
	public PointF controlPoint1 = new PointF();
	public PointF controlPoint2 = new PointF();
	public PointF endPoint = new PointF();

	public GraphAreaSeries(Context context) {
		super(context);
	}

	@Override
	public void drawSeries(Canvas canvas) {
		int n = points.size();
		if (n == 0)
			return;

		Logger.debug("au.com.daltatia", String.format("AreaSeries: drawSeries .. available Region: %dx%d, offsets: %f,%f,  scale: %f,%f",
				width, height, offsetX, offsetY, scaleX, scaleY));

		path.moveTo(0, height);
		mapPoint(points.get(0), startPoint);
		path.lineTo(0, startPoint.y);

		int cursor = 1;

		// Each segment uses two points as control points and ends midway to the following point
		while (cursor < n)
		{
			DataPoint pt1 = points.get(cursor);
			// Past the end, missing neighbours repeat the last point. For p0..p3 the first segment
			// ends midway between p2 and p3, and the second collapses onto p3.
			DataPoint pt2 = cursor + 1 < n ? points.get(cursor + 1) : pt1;
			DataPoint pt3 = cursor + 2 < n ? points.get(cursor + 2) : pt2;

			mapPoint(pt1, controlPoint1);
			mapPoint(pt2, controlPoint2);
			computeControlPoint(pt3, pt2, endPoint);

			path.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, endPoint.x, endPoint.y);

			cursor += 2;
		}

		path.lineTo(width, endPoint.y);
		path.lineTo(width, height);
		path.close();

		ChartTheme palette = new ChartTheme(AppPreferences.isDarkTheme());

		paint.setAntiAlias(false);
		paint.setColor(palette.areaFill);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);

		paint.setAntiAlias(false);
		paint.setColor(palette.areaStroke);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);

	}

	/**
	 * Averages the screen positions of two points. If they map to x 10 and 30, the result x is 20.
	 */
	public final void computeControlPoint(DataPoint origin, DataPoint target, PointF result) {
		result.set(
				(offsetX + origin.x * scaleX + (offsetX + target.x * scaleX)) / 2,
				(height - (offsetY + origin.y * scaleY) + (height - (offsetY + target.y * scaleY))) / 2
				);
	}

	public final void mapPoint(DataPoint pt, PointF result) {
		result.set(offsetX + pt.x * scaleX, getHeight() - (offsetY + pt.y * scaleY));
	}


}
