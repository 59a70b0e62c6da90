/*
 * Keeps a list of data points in data units and maps them to pixels when the view draws. onDraw
 * sets up the Paint and Path, caches the view size, reads scale and offset from whichever axes are
 * attached, then calls drawSeries, which does nothing here. toScreenPoint and toScreenY then use
 * those cached scale and offset fields, so they give current results only during or after an
 * onDraw pass.
 */
package au.com.daltatia.ui.common.graphs.series;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;
import android.widget.ScrollView;

import au.com.daltatia.ui.common.graphs.axis.GraphAxis;
import au.com.daltatia.ui.common.graphs.views.GraphCustomView;
import au.com.daltatia.ui.common.graphs.views.GraphView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataPoint;

public class GraphSeries extends GraphCustomView {

    public final boolean clipToBounds;
    /**
     * Starts with room for 100 points and grows as needed; getPoints hands out this same list.
     */
    public ArrayList<DataPoint> points;
    public Paint paint;
    public Path path;
    public int width, height;
    /**
     * Scale and offset stay at their last values, 0 at first, when an axis is missing, so with no
     * x axis every x maps to 0.
     */
    public float scaleX, scaleY, offsetX, offsetY;
    public GraphView graphView;
    public GraphAxis xAxis, yAxis;

    public GraphSeries(Context context) {
        super(context);
        this.clipToBounds = false;
        this.points = new ArrayList<DataPoint>(100);
    }

    public void addPoint(float x, float y) {
        points.add(new DataPoint(x, y));
    }

    public void addWeightedPoint(float x, float y, float weight) {
        points.add(new DataPoint(x, y, weight));
    }

    public void drawSeries(Canvas canvas) {
    }

    public void toScreenPoint(DataPoint source, PointF screen) {
        // Y is flipped so larger values sit higher: with height 200, offsetY 10, scaleY 2 and y 30
        // the screen y is 200 - 70 = 130; x 10 with offsetX 5 and scaleX 3 gives 35.
        screen.set(offsetX + source.x * scaleX, getHeight() - (offsetY + source.y * scaleY));
    }

    public float toScreenY(float value) {
        return getHeight() - (offsetY + value * scaleY);
    }

    public List getPoints() {
        return points;
    }

    public GraphView getGraphView() {
        return graphView;
    }

    /**
     * Walks up from this view and returns the first ScrollView ancestor, or null once a parent is
     * not a View, such as the view root.
     */
    public ScrollView getParentScrollView() {
        Object view = this;

        while (view != null) {
            if (view instanceof ScrollView) {
                return (ScrollView) view;
            }
            view = ((View) view).getParent();
            if (!(view instanceof View)) {
                break;
            }
        }

        return null;
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Quick exit if not visible
        if (getVisibility() != VISIBLE)
            return;

        // Initialize paint and path once
        if (paint == null || path == null) {
            paint = new Paint();
            path = new Path();
        } else {
            path.reset(); // Reuse path instead of creating new
        }

        // Cache dimensions
        width = getWidth();
        height = getHeight();

        // Calculate scale and offset
        if (xAxis != null) {
            scaleX = xAxis.getPixelsPerUnit();
            offsetX = xAxis.getPixelOffset();
        }
        if (yAxis != null) {
            scaleY = yAxis.getPixelsPerUnit();
            offsetY = yAxis.getPixelOffset();
        }

        drawSeries(canvas);
    }

    public void setXAxis(GraphAxis axis) {
        xAxis = axis;
    }

    public void setYAxis(GraphAxis axis) {
        yAxis = axis;
    }
}
