/*
 * Draws a wind chart of speed and direction arrows. updateGraph shows the whole data range by
 * calling drawWindSpeedGraph with no dates, while callers can pass two dates to limit the view to
 * that window. The method scans the points for the last offset and the top speed, which set the
 * time window and a knots range of at least 30. The knots range also stretches the view's default
 * series height. A km/h left axis and a knots right axis share that range, and a date axis at the
 * bottom and a sun axis on top share the offset window. The grid and arrow series bind to the time
 * and knots axes and are filled with the points, filtered to the window when an end date is given.
 */
package au.com.daltatia.ui.weather.controls;

import android.content.Context;
import android.graphics.Color;

import au.com.daltatia.ui.common.graphs.axis.GraphAxis;
import au.com.daltatia.ui.common.graphs.axis.GraphXAxis;
import au.com.daltatia.ui.common.graphs.axis.GraphYAxis;
import au.com.daltatia.ui.common.graphs.series.GraphArrowSeries;
import au.com.daltatia.ui.common.graphs.series.GraphGridLineSeries;
import au.com.daltatia.ui.common.graphs.series.GraphSeries;
import au.com.daltatia.ui.common.graphs.title.GraphTitle;
import au.com.daltatia.ui.common.graphs.views.GraphBackInfoView;
import au.com.daltatia.ui.common.graphs.views.GraphView;

import java.util.Date;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.ForecastPoint;
import unnamed.GraphContainer;
import unnamed.TimeUtils;

public class WindForecast extends GraphView {

    public WindForecast(Context context) {
        super(context);
    }

    @Override
    public void updateGraph(GraphContainer data) {
        drawWindSpeedGraph(data, null, null);
    }

    /**
     * If endDate is non-null, startDate must also be non-null, or working out its minutes
     * throws. A startDate without an endDate is ignored.
     */
    public void drawWindSpeedGraph(GraphContainer data, Date startDate, Date endDate) {

        super.updateGraph(data);

        // scan for max offset & wind speed
        int maxOffset = 0;
        // Starting both at 0 means an empty list gives a 0–0 time window and leaves the 30-knot
        // default.
        float speedMax = 0;
        for (ForecastPoint point : (List<ForecastPoint>) data.getPoints()) {
            if (point.getOffset() > maxOffset) maxOffset = point.getOffset();
            if (point.getWindSpeed() > speedMax) speedMax = point.getWindSpeed();
        }

        // without an end date the whole data range is shown
        int startOffset = 0;
        int endOffset = maxOffset;
        if (endDate != null) {
            // Converts millisecond differences to whole minutes, truncated by integer division,
            // with start measured from the container's start time. For example, with a container
            // start at 00:00, a start of 06:00 and an end 24 hours later, startMinutes is 360 and
            // rangeMinutes is 1440, so the window ends at 1800 minutes, each converted to offsets.
            int startMinutes = (int) ((startDate.getTime() - data.getStartDateTime().getTime()) / 1000 / 60);
            int rangeMinutes = (int) ((endDate.getTime() - startDate.getTime()) / 1000 / 60);

            startOffset = TimeUtils.minutesToOffset(startMinutes);
            endOffset = TimeUtils.minutesToOffset(startMinutes + rangeMinutes);
        }

        // set 30 knots as predefined max
        float rangeKnots = 30;

        // height ratio
        if (speedMax + 3 > rangeKnots) {
            rangeKnots = (float) (Math.floor((speedMax + 5) / 5) * 5);
            // Scales the current default height by rangeKnots / 30, truncated to int, so each knot
            // keeps the height it has at 30 knots. For example, 35 knots makes the height 7/6 of
            // its value.
            setDefaultSeriesHeight((int) (getDefaultSeriesHeight() / 30f * rangeKnots));
        }

        // title
        GraphTitle title = new GraphTitle(getContext());
        title.setText(String.format("Wind Forecast for %s", data.getLocationName()));
        setTitle(title);

        // left y axis - kmh
        GraphAxis leftAxis = new GraphYAxis(getContext());
        leftAxis.setMinValue(0);
        // 1.852 km/h per knot gives the same physical top, for example 30 knots = 55.56 km/h. Its
        // ticks every 5 km/h do not line up with the knot ticks.
        leftAxis.setMaxValue(rangeKnots * 1.852f);
        leftAxis.setMajorTickStep(5.0f);
        leftAxis.setMinorTickStep(1.0f);
        leftAxis.setTitle("Wind Speed - KmH");
        leftAxis.setAxisPosition(GraphAxis.GraphAxisPosition.AxisLeft);
        leftAxis.setTickFormatter("%.0f");
        setLeftAxis(leftAxis);

        // right y axis - knots
        GraphAxis rightAxis = new GraphYAxis(getContext());
        rightAxis.setMinValue(0);
        rightAxis.setMaxValue(rangeKnots);
        rightAxis.setMajorTickStep(5.0f);
        rightAxis.setMinorTickStep(1.0f);
        rightAxis.setTitle("Wind Speed - Knots");
        rightAxis.setAxisPosition(GraphAxis.GraphAxisPosition.AxisRight);
        rightAxis.setTickFormatter("%.0f");
        setRightAxis(rightAxis);

        // bottom x axis - dates
        GraphXAxis axisTime = new GraphXAxis(getContext());
        axisTime.setStartDateTime(data.getStartDateTime());
        axisTime.setMinValue(startOffset);
        axisTime.setMaxValue(endOffset);
        axisTime.setMajorTickStep(2400.0f);
        axisTime.setMinorTickStep(300.0f);
        axisTime.setAxisPosition(GraphAxis.GraphAxisPosition.AxisBottom);
        axisTime.setTickFormatter("EEEE/dth");
        setBottomAxis(axisTime);

        // top x axis - sunrise/sunset
        GraphAxis sunAxis = new SunXAxis(getContext());
        // The sun axis takes the same window and ticks as the date axis, so the two stay aligned.
        sunAxis.setMinValue(startOffset);
        sunAxis.setMaxValue(endOffset);
        sunAxis.setMajorTickStep(2400.0f);
        sunAxis.setMinorTickStep(300.0f);
        sunAxis.setAxisPosition(GraphAxis.GraphAxisPosition.AxisTop);
        setTopAxis(sunAxis);

        // back info view
        onViewAttached(new GraphBackInfoView(getContext()));

        // grid
        GraphSeries gridSeries = new GraphGridLineSeries(getContext());
        gridSeries.setXAxis(axisTime);
        // Grid lines follow the knots axis and the time axis.
        gridSeries.setYAxis(rightAxis);
        rightAxis.setHasGridLines(true);
        axisTime.setHasGridLines(true);
        addSeries(gridSeries);

        // wind arrow series
        GraphArrowSeries series = new GraphArrowSeries(getContext());
        series.setXAxis(axisTime);
        series.setYAxis(rightAxis);
        series.setDrawLines(true);
        // The connecting lines are black at alpha 90 of 255, which makes them translucent.
        series.setLineColor(Color.argb(90, 0, 0, 0));
        series.setArrowType(2);
        // The preference is negated before it is passed, so arrow colours are reversed when the
        // preference is off.
        series.setReverseArrowColors(!AppPreferences.isReverseArrowColors());
        addSeries(series);

        // add points to series
        if (endDate == null) {
            for (ForecastPoint point : (List<ForecastPoint>) data.getPoints()) {
                // Each arrow point takes its offset, the wind speed as y and the wind direction.
                series.addWeightedPoint(point.getOffset(), point.getWindSpeed(), point.getWindDirection());
            }
        }
        else {
            for (ForecastPoint point : (List<ForecastPoint>) data.getPoints()) {
                int dx = point.getOffset();
                // The bounds are inclusive, so points exactly on startOffset or endOffset are drawn.
                if (dx >= startOffset && dx <= endOffset) {
                    series.addWeightedPoint(dx, point.getWindSpeed(), point.getWindDirection());
                }
            }
        }
    }
}
