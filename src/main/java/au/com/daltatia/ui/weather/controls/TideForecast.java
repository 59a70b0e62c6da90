/*
 * Draws a tide-height chart for a GraphContainer. It finds the highest tide and derives one top
 * value, which is expressed in feet for the left axis and in metres for the right axis. A moon
 * axis on top and a time axis at the bottom share a fixed 0–16800 offset window with the same
 * ticks. Grid, area and Peak-mode min/max series are bound to the time axis and the metres axis.
 * Finally, only points inside a slightly padded version of that window are added to the area and
 * min/max series.
 */
package au.com.daltatia.ui.weather.controls;

import android.content.Context;

import au.com.daltatia.ui.common.graphs.axis.GraphAxis;
import au.com.daltatia.ui.common.graphs.axis.GraphXAxis;
import au.com.daltatia.ui.common.graphs.axis.GraphYAxis;
import au.com.daltatia.ui.common.graphs.series.GraphAreaSeries;
import au.com.daltatia.ui.common.graphs.series.GraphGridLineSeries;
import au.com.daltatia.ui.common.graphs.series.GraphMinMaxSeries;
import au.com.daltatia.ui.common.graphs.series.GraphSeries;
import au.com.daltatia.ui.common.graphs.title.GraphTitle;
import au.com.daltatia.ui.common.graphs.views.GraphView;

import java.util.List;

import unnamed.AppPreferences;
import unnamed.ChartTheme;
import unnamed.ForecastPoint;
import unnamed.GraphContainer;
import unnamed.TimeUtils;
import unnamed.UnitConverter;

public class TideForecast extends GraphView {

    public TideForecast(Context context) {
        super(context);
    }

    @Override
    public void updateGraph(GraphContainer data) {

        super.updateGraph(data);

        // scan for max & min tide heights
        int maxOffset = 0;
        float tMax = 0;
        // Starting tMin at Integer.MAX_VALUE means any real height replaces it.
        float tMin = Integer.MAX_VALUE;
        for (ForecastPoint point : (List<ForecastPoint>) data.getPoints()) {
            float h = point.getTideHeight();
            if (point.getOffset() > maxOffset) maxOffset = point.getOffset();
            if (h > tMax) tMax = h;
            if (h < tMin) tMin = h;
        }

        // calculate min & max, and ticks
        float topNiceFt = (float) (Math.floor(tMax * 100 + 50) / 50 * 50 / 100) * UnitConverter.feetPerMetre;
        float topNiceM = topNiceFt / UnitConverter.feetPerMetre;

        // setup chart theme
        ChartTheme theme = new ChartTheme(AppPreferences.isDarkTheme());

        // apply title
        GraphTitle title = new GraphTitle(getContext());
        title.setText(String.format("Tide Forecast for %s", data.getLocationName()));
        setTitle(title);

        // feet left y axis
        float feetMajorStep = GraphAxis.niceStep(topNiceFt, 0.1f, 5);
        float feetMinorStep = GraphAxis.niceStep(feetMajorStep, 0.025f, 5);
        GraphAxis leftAxis = new GraphYAxis(getContext());
        leftAxis.setMinValue(0);
        leftAxis.setMaxValue(topNiceFt);
        leftAxis.setMajorTickStep(feetMajorStep);
        leftAxis.setMinorTickStep(feetMinorStep);
        leftAxis.setTitle("Feet");
        leftAxis.setAxisPosition(GraphAxis.GraphAxisPosition.AxisLeft);
        // Feet are labelled as whole numbers, while the metres axis uses one decimal to suit its
        // smaller values.
        leftAxis.setTickFormatter("%.0f");
        setLeftAxis(leftAxis);

        // meters right y axis
        float metMajorStep = GraphAxis.niceStep(topNiceM, 0.1f, 5);
        float metMinorStep = GraphAxis.niceStep(metMajorStep, 0.025f, 5);
        GraphAxis rightAxis = new GraphYAxis(getContext());
        rightAxis.setMinValue(0);
        rightAxis.setMaxValue(topNiceM);
        rightAxis.setMajorTickStep(metMajorStep);
        rightAxis.setMinorTickStep(metMinorStep);
        rightAxis.setTitle("Metres");
        rightAxis.setAxisPosition(GraphAxis.GraphAxisPosition.AxisRight);
        rightAxis.setTickFormatter("%.1f");
        setRightAxis(rightAxis);

        // add moon axis above time axis
        MoonXAxis moonAxis = new MoonXAxis(getContext());
        // Uses the same fixed window and ticks as the bottom axis so that moon marks line up with
        // the dates. The whole container is handed over through setData.
        moonAxis.setMinValue(0);
        moonAxis.setMaxValue(16800);
        moonAxis.setMajorTickStep(2400.0f);
        moonAxis.setMinorTickStep(300.0f);
        moonAxis.setData(data);
        moonAxis.setAxisPosition(GraphAxis.GraphAxisPosition.AxisTop);
        setTopAxis(moonAxis);

        // bottom x axis - dates
        GraphXAxis axisTime = new GraphXAxis(getContext());
        axisTime.setMinValue(0);
        // The window is fixed regardless of the data's extent: 16800 / 2400 gives 7 major
        // intervals, with 8 minor steps of 300 in each.
        axisTime.setMaxValue(16800);
        axisTime.setStartDateTime(data.getStartDateTime());
        axisTime.setMajorTickStep(2400.0f);
        axisTime.setMinorTickStep(300.0f);
        axisTime.setAxisPosition(GraphAxis.GraphAxisPosition.AxisBottom);
        axisTime.setTickFormatter("EEEE/dth");
        setBottomAxis(axisTime);

        // add grid line series
        GraphSeries gridSeries = new GraphGridLineSeries(getContext());
        gridSeries.setXAxis(axisTime);
        // Grid lines are enabled only on the metres and time axes, so the horizontal grid follows
        // the metre ticks and not the feet ticks.
        gridSeries.setYAxis(rightAxis);
        rightAxis.setHasGridLines(true);
        axisTime.setHasGridLines(true);
        addSeries(gridSeries);

        // add area series with tide height under
        GraphSeries series = new GraphAreaSeries(getContext());
        series.setXAxis(axisTime);
        series.setYAxis(rightAxis);
        addSeries(series);

        // min & max series
        GraphMinMaxSeries minmaxSeries = new GraphMinMaxSeries(getContext());
        minmaxSeries.setXAxis(axisTime);
        minmaxSeries.setYAxis(rightAxis);
        minmaxSeries.setMajorStep(TimeUtils.minutesToOffset(60 * 24));
        minmaxSeries.setValueFormatter("%.1f");
        minmaxSeries.setMinStyle(theme.tideMinStyle);
        minmaxSeries.setMaxStyle(theme.tideMaxStyle);
        // Peak mode is used here, while the temperature chart uses Period mode.
        minmaxSeries.setMode(GraphMinMaxSeries.MinMaxMode.Peak);
        addSeries(minmaxSeries);

        // add some padding to the start & end offsets
        float padOffset = 60 * 5;
        int minX = (int) (axisTime.getMinValue() - padOffset);
        int maxX = (int) (axisTime.getMaxValue() + padOffset);

        // add points to series
        for (ForecastPoint point : (List<ForecastPoint>) data.getPoints()) {
            int dx = point.getOffset();
            if (dx > minX && dx < maxX) {
                // The area and min/max series receive the same filtered points, plotted against
                // the metres axis.
                series.addPoint(point.getOffset(), point.getTideHeight());
                minmaxSeries.addPoint(point.getOffset(), point.getTideHeight());
            }
        }
    }
}
