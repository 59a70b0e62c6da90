/*
 * Draws a combined wave-height and wind chart. updateGraph shows the whole range through
 * drawWindWaveGraph with no dates, and the method can also limit the view to a window between two
 * dates. One scan finds the last offset, the top wind speed and the top wave height. These set the
 * time window, a knots range of at least 30 that also stretches the default series height, and a
 * metres range of at least 6. Wave heights are drawn as an area on the left metres axis, and wind
 * arrows are drawn on the right knots axis. Both use one date axis at the bottom and a sun axis on
 * top over the same window.
 */
package au.com.daltatia.ui.weather.controls;

import android.content.Context;
import android.graphics.Color;

import au.com.daltatia.ui.common.graphs.axis.GraphAxis;
import au.com.daltatia.ui.common.graphs.axis.GraphXAxis;
import au.com.daltatia.ui.common.graphs.axis.GraphYAxis;
import au.com.daltatia.ui.common.graphs.series.GraphAreaSeries;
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

public class WindWaveForecast extends GraphView {

    public WindWaveForecast(Context context) {
        super(context);
    }

    @Override
    public void updateGraph(GraphContainer data) {
        drawWindWaveGraph(data, null, null);
    }

    /**
     * If endDate is non-null, startDate must also be non-null, or working out its minutes
     * throws. A startDate without an endDate is ignored.
     */
    public void drawWindWaveGraph(GraphContainer data, Date startDate, Date endDate) {

        super.updateGraph(data);

        // scan for max wind & wave sizes
        int maxOffset = 0;
        // Zero starts mean an empty list leaves the 30-knot and 6-metre defaults and a 0–0 time
        // window.
        float windMax = 0;
        float waveMax = 0;
        for (ForecastPoint point : (List<ForecastPoint>) data.getPoints()) {
            if (point.getOffset() > maxOffset) maxOffset = point.getOffset();
            if (point.getWindSpeed() > windMax) windMax = point.getWindSpeed();
            if (point.getWaveHeight() > waveMax) waveMax = point.getWaveHeight();
        }

        // calculate offsets; without an end date the whole data range is shown
        int startOffset = 0;
        int endOffset = maxOffset;
        if (endDate != null) {
            // Both differences are truncated to whole minutes. The end becomes startMinutes +
            // rangeMinutes, so it is measured from the container's start like the start is.
            int startMinutes = (int) ((startDate.getTime() - data.getStartDateTime().getTime()) / 1000 / 60);
            int rangeMinutes = (int) ((endDate.getTime() - startDate.getTime()) / 1000 / 60);

            startOffset = TimeUtils.minutesToOffset(startMinutes);
            endOffset = TimeUtils.minutesToOffset(startMinutes + rangeMinutes);
        }

        // set 30 knots as predefined max
        float rangeKnots = 30;

        // height ratio
        if (windMax + 3 > rangeKnots) {
            rangeKnots = (float) (Math.floor((windMax + 5) / 5) * 5);
            setDefaultSeriesHeight((int) (getDefaultSeriesHeight() / 30f * rangeKnots));
        }

        // title
        GraphTitle title = new GraphTitle(getContext());
        title.setText(String.format("Wind & Wave Forecast for %s", data.getLocationName()));
        setTitle(title);

        // vertical axis values
        float rangeMetres = 6;
        // Past 6 m the top becomes floor(waveMax + 2), which always leaves more than a metre of
        // headroom. For example, 6.4 m gives 8.
        if (waveMax > rangeMetres) {
            rangeMetres = (float) Math.floor(waveMax + 2);
        }

        // left y axis
        GraphAxis leftAxis = new GraphYAxis(getContext());
        leftAxis.setMinValue(0);
        leftAxis.setMaxValue(rangeMetres);
        // One-metre major ticks with 0.25 m minors, labelled as whole metres.
        leftAxis.setMajorTickStep(1f);
        leftAxis.setMinorTickStep(0.25f);
        leftAxis.setTitle("Wave Height - Metres");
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
        axisTime.setMinValue(startOffset);
        axisTime.setMaxValue(endOffset);
        axisTime.setStartDateTime(data.getStartDateTime());
        axisTime.setMajorTickStep(2400.0f);
        axisTime.setMinorTickStep(300.0f);
        axisTime.setAxisPosition(GraphAxis.GraphAxisPosition.AxisBottom);
        axisTime.setTickFormatter("EEEE/dth");
        setBottomAxis(axisTime);

        // top x axis - sunrise/sunset
        GraphAxis sunAxis = new SunXAxis(getContext());
        // The sun axis matches the date axis window and ticks so the two stay aligned.
        sunAxis.setMinValue(startOffset);
        sunAxis.setMaxValue(endOffset);
        sunAxis.setMajorTickStep(2400.0f);
        sunAxis.setMinorTickStep(300.0f);
        sunAxis.setAxisPosition(GraphAxis.GraphAxisPosition.AxisTop);
        setTopAxis(sunAxis);

        // back info view
        GraphBackInfoView backInfoView = new GraphBackInfoView(getContext());
        onViewAttached(backInfoView);

        // grid
        GraphSeries gridSeries = new GraphGridLineSeries(getContext());
        gridSeries.setXAxis(axisTime);
        // The grid follows the knots axis, so its horizontal lines match wind ticks and not the
        // metre ticks of the wave area.
        gridSeries.setYAxis(rightAxis);
        rightAxis.setHasGridLines(true);
        axisTime.setHasGridLines(true);
        addSeries(gridSeries);

        // area series
        GraphSeries areaSeries = new GraphAreaSeries(getContext());
        areaSeries.setXAxis(axisTime);
        // The area uses the left metres axis, while the arrows below use the right knots axis, so
        // two vertical scales share one time axis.
        areaSeries.setYAxis(leftAxis);
        addSeries(areaSeries);

        GraphArrowSeries arrowSeries = new GraphArrowSeries(getContext());
        arrowSeries.setXAxis(axisTime);
        arrowSeries.setYAxis(rightAxis);
        arrowSeries.setDrawLines(true);
        arrowSeries.setLineColor(Color.argb(90, 0, 0, 0));
        arrowSeries.setArrowType(2);
        // The negated preference means arrow colours are reversed when the preference is off.
        arrowSeries.setReverseArrowColors(!AppPreferences.isReverseArrowColors());
        addSeries(arrowSeries);

        // add points to series
        if (endDate == null) {
            for (ForecastPoint point : (List<ForecastPoint>) data.getPoints()) {
                areaSeries.addPoint(point.getOffset(), point.getWaveHeight());
                arrowSeries.addWeightedPoint(point.getOffset(), point.getWindSpeed(), point.getWindDirection());
            }
        }
        else {
            for (ForecastPoint point : (List<ForecastPoint>) data.getPoints()) {
                int dx = point.getOffset();
                // Inclusive bounds: points exactly on startOffset or endOffset are drawn, and the
                // same filter applies to the area and the arrows.
                if (dx >= startOffset && dx <= endOffset) {
                    areaSeries.addPoint(dx, point.getWaveHeight());
                    // The arrow point takes its offset, the wind speed as y and the wind
                    // direction.
                    arrowSeries.addWeightedPoint(dx, point.getWindSpeed(), point.getWindDirection());
                }
            }
        }
    }
}
