/*
 * Draws the points as a line in the y axis text colour, as straight segments when lineStyle is 1
 * and as a smoothed curve otherwise. The curved form starts at the first original point and passes
 * the points through smoothPoints. It then joins the results with cubic segments, each taking two
 * points as controls and the third as its end, stepping two points at a time.
 */
package au.com.daltatia.ui.common.graphs.series;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;

import unnamed.GraphDimens;
import unnamed.DataPoint;

public class GraphCurveSeries extends GraphSeries
{
	public int lineStyle = 0; // 1 = linear, anything else = curved


	public GraphCurveSeries(Context context) {
		super(context);
	}

	@Override
	public void drawSeries(Canvas canvas)
	{
		if (points.isEmpty())
			return;

		paint.setColor(yAxis.getTextColor());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2.5f * GraphDimens.getScale());

		if (lineStyle == 1) {
			boolean first = true;
			for (DataPoint dataPoint : points) {
				float x = offsetX + dataPoint.x * scaleX;
				float y = height - (offsetY + dataPoint.y * scaleY);

				if (first) {
					path.moveTo(x, y);
					first = false;
				} else {
					path.lineTo(x, y);
				}
			}

			canvas.drawPath(path, paint);

		} else {
			// start at the first original point
			PointF startPt = toPoint(points.get(0));
			path.moveTo(startPt.x, startPt.y);

			// smooth the points by repeated midpoint averaging before drawing the curves
			ArrayList<DataPoint> calculatedPts = smoothPoints(points);

			int n = calculatedPts.size();
			// Index 0 of the smoothed list is skipped because the path already begins at the
			// original first point.
			int cursor = 1;

			while (cursor < n) {
				DataPoint pt1 = calculatedPts.get(cursor);
				DataPoint pt2 = cursor + 1 < n ? calculatedPts.get(cursor + 1) : pt1;
				DataPoint pt3 = cursor + 2 < n ? calculatedPts.get(cursor + 2) : pt2;

				PointF control1 = toPoint(pt1);
				PointF control2 = toPoint(pt2);
				PointF endPt = toPoint(pt3);
				path.cubicTo(control1.x, control1.y, control2.x, control2.y, endPt.x, endPt.y);

				cursor += 2;
			}

			canvas.drawPath(path, paint);
		}
	}

	public final PointF toPoint(DataPoint dataPoint) {
		return new PointF(offsetX + dataPoint.x * scaleX, height - (offsetY + dataPoint.y * scaleY));
	}

	public int getLineStyle() {
		return lineStyle;
	}

	/**
	 * Runs three passes, each replacing every point with the midpoint to its successor and the
	 * last point with itself, so the count is kept and the last point stays fixed. For example, x
	 * values 0, 2, 4 become 1, 3, 4, then 2, 3.5, 4, then 2.75, 3.75, 4. The input list is not
	 * changed, and z values are dropped.
	 */
	public final ArrayList smoothPoints(ArrayList pts)
	{
		int divisions = 3;
		ArrayList<DataPoint> newPts = new ArrayList<DataPoint>(pts.size());
		ArrayList<DataPoint> sourcePts = pts;
		ArrayList<DataPoint> destPts;

		for (int step = 0; step < divisions; step++)
		{
			int n = sourcePts.size();
			for (int i = 0; i < n; i++) {
				DataPoint pt1 = sourcePts.get(i);
				DataPoint pt2 = i + 1 < n ? sourcePts.get(i + 1) : pt1;

				float x = (pt1.x + pt2.x) / 2.0f;
				float y = (pt1.y + pt2.y) / 2.0f;
				newPts.add(new DataPoint(x, y));
			}

			destPts = new ArrayList<DataPoint>();
			sourcePts = newPts;
			newPts = destPts;
		}

		return sourcePts;
	}

	public void setLineStyle(int lineStyle) {
		this.lineStyle = lineStyle;
	}
}
