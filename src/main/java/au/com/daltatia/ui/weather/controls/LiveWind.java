/*
 * Builds a live wind graph. It finds the peak wind speed, caps it, and raises the knots ruler
 * above its 30 base (and scales the default series height with it) when the peak comes close to
 * 30. A km/h ruler on the left is given the same top converted by 1.852. After the time ruler, a
 * back info view, a gradient and gridlines, two arrow series for speed and gust are added, both
 * drawn against the knots ruler. Each point feeds both series with its weight, and the view is
 * moved to the last point's time.
 */
package au.com.daltatia.ui.weather.controls;

import android.content.Context;
import android.graphics.Color;

import au.com.daltatia.ui.common.graphs.axis.GraphAxis;
import au.com.daltatia.ui.common.graphs.axis.GraphXAxis;
import au.com.daltatia.ui.common.graphs.axis.GraphYAxis;
import au.com.daltatia.ui.common.graphs.series.GraphArrowSeries;
import au.com.daltatia.ui.common.graphs.series.GraphGradientSeries;
import au.com.daltatia.ui.common.graphs.series.GraphGridLineSeries;
import au.com.daltatia.ui.common.graphs.series.GraphSeries;
import au.com.daltatia.ui.common.graphs.title.GraphTitle;
import au.com.daltatia.ui.common.graphs.views.GraphBackInfoView;
import au.com.daltatia.ui.common.graphs.views.GraphView;

import java.util.List;

import unnamed.AppPreferences;
import unnamed.DataPoint;
import unnamed.GraphContainer;

public class LiveWind extends GraphView {

    public LiveWind(Context context) {
        super(context);
    }

    @Override
    public void updateGraph(GraphContainer data) {
        super.updateGraph(data);
        // The peak is an int, so each faster speed is truncated; a speed of 12.9 records 12.
        int peak = 0;
        for (DataPoint p : (List<DataPoint>) data.getPoints()) {
            if (p.getWindSpeed() > peak) {
                peak = (int)p.getWindSpeed();
            }
        }
        if (peak < 0) {
            peak = 0;
        } else if (peak > 70) {
            // The cap at 70 keeps axisMax at or below 75: 70 + 5 = 75, and floor(75 / 5) * 5 = 75.
            peak = 70;
        }
        int axisMax = 30;
        // The 30 top holds unless the peak is within 3 of it. A peak of 28 becomes 33 and floors
        // to 30 again; a peak of 40 becomes 45 and gives 45.
        if (peak + 3 > axisMax) {
            peak += 5;
            axisMax = (int)(Math.floor(peak/5.0f) * 5);
            // The default series height is scaled by axisMax relative to the 30 base, so a taller
            // ruler gets a taller plot; the division by 30 happens before the multiply.
            setDefaultSeriesHeight((int)(axisMax * (getDefaultSeriesHeight() / 30)));
        }

        GraphTitle title = new GraphTitle(getContext());
        title.setText(String.format("Live wind at %s",data.getLocationName()));

        setTitle(title);

        // Set up the left axis (always kph and marked up in units of 10)
        GraphAxis left = new GraphYAxis(getContext());
        left.setMinValue(0);
        // At 1.852 km/h per knot both rulers cover the same speeds, for example 30 knots at about
        // 55.6 km/h.
        left.setMaxValue(axisMax * 1.852f);
        left.setMajorTickStep(10);
        left.setMinorTickStep(2);
        left.setTitle("km/h");

        left.setAxisPosition(GraphAxis.GraphAxisPosition.AxisLeft);
        left.setTickFormatter("%.0f");
        setLeftAxis(left);

        // Set up the right axis (knots, marked up in units of 5)
        GraphAxis right = new GraphYAxis(getContext());
        right.setMinValue(0);

        right.setMaxValue(axisMax);
        right.setMajorTickStep(5);
        right.setMinorTickStep(1);
        right.setTitle("knots");

        right.setAxisPosition(GraphAxis.GraphAxisPosition.AxisRight);
        right.setTickFormatter("%.0f");
        setRightAxis(right);

        //  Time axis
        GraphAxis bottom = new GraphXAxis(getContext());
        bottom.setMinValue(data.getMinX());
        bottom.setMaxValue(data.getMaxX());
        bottom.setMajorTickStep(100);
        bottom.setMinorTickStep(25);
        bottom.setAxisPosition(GraphAxis.GraphAxisPosition.AxisBottom);
        bottom.setTickFormatter("ha");
        setBottomAxis(bottom);

        onViewAttached(new GraphBackInfoView(getContext()));

        // Background gradient
        GraphGradientSeries gradient = new GraphGradientSeries(getContext());
        gradient.setXAxis(bottom);
        gradient.addPoint(data.getFadeStart(),60, 0);
        gradient.addPoint(data.getFadeEnd(),60, 1);
        addSeries(gradient);

        GraphSeries gridLines = new GraphGridLineSeries(getContext());
        gridLines.setXAxis(bottom);
        // Gridlines are drawn against the knots ruler, so they line up with its 5-knot major
        // ticks.
        gridLines.setYAxis(right);
        right.setHasGridLines(true);
        addSeries(gridLines);

        // Wind speed series
        GraphArrowSeries speedSeries = new GraphArrowSeries(getContext());
        speedSeries.setXAxis(bottom);
        speedSeries.setYAxis(right);
        speedSeries.setDrawLines(true);
        speedSeries.setLineColor(Color.argb(255,224,224,224));
        speedSeries.setArrowType(0);
        right.setHasGridLines(true);
        addSeries(speedSeries);

        // Wind gust series
        GraphArrowSeries gustSeries = new GraphArrowSeries(getContext());
        gustSeries.setXAxis(bottom);
        gustSeries.setYAxis(right);
        gustSeries.setDrawLines(true);
        gustSeries.setLineColor(Color.argb(255,171,178,173));
        gustSeries.setArrowType(2);
        // The gust arrows reverse their colours only when the metric preference is off.
        gustSeries.setReverseArrowColors(!AppPreferences.isMetric());
        addSeries(gustSeries);

        for (DataPoint p : (List<DataPoint>) data.getPoints()) {
            long x = p.getTime();
            // Speed and gust share the same x and weight, and both are plotted on the knots ruler,
            // whose top came from wind speed alone.
            speedSeries.addWeightedPoint(x, p.getWindSpeed(), p.getWeight());
            gustSeries.addWeightedPoint(x, p.getGust(), p.getWeight());
        }

        // Skipped for an empty list; otherwise the view is moved to the time of the last point.
        if (data.getPoints().size() > 0) {
            setXPosition(((DataPoint) data.getPoints().get(data.getPoints().size() - 1)).getTime());
        }
    }
}
