/*
 * Builds a live tide graph from a GraphContainer each time updateGraph runs. One pass over the
 * points finds the peak height, and that peak sets the top of a feet ruler on the left and a metre
 * ruler on the right, so both rulers span the same height. A time ruler is added along the bottom.
 * Then a gradient, gridlines and an area series are added in that order, with the gridlines and
 * the area drawn against the metre ruler. Only points near the visible time window are plotted,
 * and the view is moved to the last point's time.
 */
package au.com.daltatia.ui.weather.controls;

import android.content.Context;

import au.com.daltatia.ui.common.graphs.axis.GraphAxis;
import au.com.daltatia.ui.common.graphs.axis.GraphXAxis;
import au.com.daltatia.ui.common.graphs.axis.GraphYAxis;
import au.com.daltatia.ui.common.graphs.series.GraphAreaSeries;
import au.com.daltatia.ui.common.graphs.series.GraphGradientSeries;
import au.com.daltatia.ui.common.graphs.series.GraphGridLineSeries;
import au.com.daltatia.ui.common.graphs.series.GraphSeries;
import au.com.daltatia.ui.common.graphs.title.GraphTitle;
import au.com.daltatia.ui.common.graphs.views.GraphView;

import java.util.List;

import unnamed.DataPoint;
import unnamed.GraphContainer;
import unnamed.UnitConverter;

public class LiveTide extends GraphView {

    public LiveTide(Context context) {
        super(context);
    }

    @Override
    public void updateGraph(GraphContainer data) {
        super.updateGraph(data);
        // Because the peak starts at 0, a list that is empty or holds only negative heights gives
        // a 0 peak. The next line then turns that into a 0.25 m axis top: floor(25)/25*25/100.
        float maxHeightM = 0;
        float minHeightM = Integer.MAX_VALUE;

        // Find max and min heights
        for (int i = 0; i < data.getPoints().size(); i++) {
            // The point list is used without a type, so each element is cast to DataPoint; any
            // other element type throws ClassCastException here.
            DataPoint point = (DataPoint) data.getPoints().get(i);
            if (point.getHeight() > maxHeightM) {
                maxHeightM = point.getHeight();
            }
            if (point.getHeight() < minHeightM) {
                minHeightM = point.getHeight();
            }
        }

        // Height axis
        float maxHeightFeet = (float)(Math.floor(maxHeightM * 100 + 25) / 25 * 25 / 100);
        // The metre axis below divides by the same factor, so it recovers the rounded metre value.
        // For example, a peak of 1.2 m gives floor(145)/25*25/100 = 1.45, then 1.45 * 3.2808 here,
        // then back to 1.45 there.
        maxHeightFeet *= UnitConverter.feetPerMetre;
        // The axis starts at 0, so its range equals its top.
        float axisRangeFeet = maxHeightFeet;
        float axisStepFeet = GraphAxis.niceStep(axisRangeFeet,0.1F,5);
        // The minor step is derived from the major step rather than the range, so minor ticks
        // scale with the major spacing.
        float minorStepFeet = GraphAxis.niceStep(axisStepFeet,0.025F,5);

        GraphTitle title = new GraphTitle(getContext());
        title.setText(String.format("Live tide at %s", data.getLocationName()));
        setTitle(title);

        GraphAxis heightRuler = new GraphYAxis(getContext());
        heightRuler.setMinValue(0);
        heightRuler.setMaxValue(maxHeightFeet);
        heightRuler.setMajorTickStep(axisStepFeet);
        heightRuler.setMinorTickStep(minorStepFeet);
        heightRuler.setTitle("Height (Feet)");
        heightRuler.setAxisPosition(GraphAxis.GraphAxisPosition.AxisLeft);
        heightRuler.setTickFormatter("%.0f");
        setLeftAxis(heightRuler);

        // Height axis - metres
        float maxHeightTickStepM = GraphAxis.niceStep(axisRangeFeet / UnitConverter.feetPerMetre, 0.1F, 8);
        float minorStepM = GraphAxis.niceStep(maxHeightTickStepM,0.025F,5);
        GraphAxis heightRulerM = new GraphYAxis(getContext());
        heightRulerM.setMinValue(0);
        heightRulerM.setMaxValue(maxHeightFeet / UnitConverter.feetPerMetre);
        heightRulerM.setMajorTickStep(maxHeightTickStepM);
        heightRulerM.setMinorTickStep(minorStepM);
        heightRulerM.setTitle("Height (Metres)");
        heightRulerM.setAxisPosition(GraphAxis.GraphAxisPosition.AxisRight);
        heightRulerM.setTickFormatter("%.1f");
        setRightAxis(heightRulerM);

        //  Time axis
        GraphAxis timeRuler = new GraphXAxis(getContext());
        timeRuler.setMinValue(data.getMinX());
        timeRuler.setMaxValue(data.getMaxX());
        // A major step of 100 and a minor step of 25 give four minor intervals per major tick.
        timeRuler.setMajorTickStep(100);
        timeRuler.setMinorTickStep(25);
        timeRuler.setAxisPosition(GraphAxis.GraphAxisPosition.AxisBottom);
        timeRuler.setTickFormatter("ha");
        setBottomAxis(timeRuler);

        // Background gradient
        GraphGradientSeries gradient = new GraphGradientSeries(getContext());
        gradient.setXAxis(timeRuler);
        // The gradient spans the container's fade start to fade end on the time ruler, and its
        // last argument goes from 0 at the start to 1 at the end.
        gradient.addPoint(data.getFadeStart(),60,0);
        gradient.addPoint(data.getFadeEnd(),60,1);
        addSeries(gradient);

        // Gridlines
        GraphSeries gridLines = new GraphGridLineSeries(getContext());
        gridLines.setXAxis(timeRuler);
        gridLines.setYAxis(heightRulerM);
        // Grid lines follow the metre ruler, matching the gridline series' y axis.
        heightRulerM.setHasGridLines(true);
        addSeries(gridLines);

        // Tide level area chart
        GraphSeries areaSeries = new GraphAreaSeries(getContext());
        areaSeries.setXAxis(timeRuler);
        // Heights are added as raw getHeight values, the same unit the peak was measured in, so
        // the area needs the metre ruler and no conversion.
        areaSeries.setYAxis(heightRulerM);
        addSeries(areaSeries);

        // The window is widened by 200 on each side, so points just outside the visible range
        // still feed the area edges. For example, with min 600 and max 1800, only times strictly
        // between 400 and 2000 are kept.
        int startX = (int)(timeRuler.getMinValue() - 200);
        int endX = (int)(timeRuler.getMaxValue() + 200);

        for (DataPoint point : (List<DataPoint>) data.getPoints()) {
            // Only draw data points that are within the graph display range
            if (point.getTime() > startX && point.getTime() < endX) {
                areaSeries.addPoint(point.getTime(), point.getHeight());
            }
        }

        // Skipped for an empty list, where get(size - 1) would throw; otherwise the view is moved
        // to the time of the list's last element.
        if (data.getPoints().size() > 0) {
            setXPosition(((DataPoint) data.getPoints().get(data.getPoints().size() - 1)).getTime());
        }
    }
}
