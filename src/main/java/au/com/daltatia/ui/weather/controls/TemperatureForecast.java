/*
 * Rebuilds the temperature chart each time updateGraph receives a GraphContainer. It scans the
 * points for the highest and lowest temperature and widens that span to multiples of 5, which sets
 * two matching °C axes on the left and right. A time axis is built from the container's start time
 * and x range. Grid, curve and min/max series are then bound to the bottom and left axes, and both
 * data series are filled with each point's offset and temperature, so the axes must exist before
 * the series are made.
 */
package au.com.daltatia.ui.weather.controls;

import android.content.Context;

import au.com.daltatia.ui.common.graphs.axis.GraphAxis;
import au.com.daltatia.ui.common.graphs.axis.GraphXAxis;
import au.com.daltatia.ui.common.graphs.axis.GraphYAxis;
import au.com.daltatia.ui.common.graphs.series.GraphCurveSeries;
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

public class TemperatureForecast extends GraphView {

    public TemperatureForecast(Context context) {
        super(context);
    }

    @Override
    public void updateGraph(GraphContainer data) {

        // temperature axis max
        super.updateGraph(data);
        // The seeds lie outside everyday temperatures so that real readings replace them. With an
        // empty point list they are left unchanged.
        float tMax = -50;
        float tMin = 80;
        // The point list is cast unchecked, so every element must be a ForecastPoint or the loop
        // throws ClassCastException.
        for (ForecastPoint point : (List<ForecastPoint>) data.getPoints()) {
            float t = point.getTemperature();
            if (t > tMax) {
                tMax = t;
            }
            if (t < tMin) {
                tMin = t;
            }
        }
        // Adds 2.5° of headroom and then rounds outward to a multiple of 5. For example, tMax 27.3
        // gives ceil(29.8 / 5) * 5 = 30, and tMin 12.6 gives floor(10.1 / 5) * 5 = 10. Each edge
        // therefore sits at least 2.5° beyond the data.
        float topNice = (float) Math.ceil((tMax + 2.5) / 5) * 5;
        float bottomNice = (float) Math.floor((tMin - 2.5) / 5) * 5;

        // The theme is picked from the dark-theme preference and supplies the axis text colour and
        // the min/max label styles used below.
        ChartTheme theme = new ChartTheme(AppPreferences.isDarkTheme());

        // set title
        GraphTitle title = new GraphTitle(getContext());
        title.setText(String.format("Temperature Forecast for %s", data.getLocationName()));
        setTitle(title);

        // left y axis - celsius
        GraphAxis axisCel = new GraphYAxis(getContext());
        axisCel.setMinValue(bottomNice);
        axisCel.setMaxValue(topNice);
        axisCel.setMajorTickStep(5);
        axisCel.setMinorTickStep(1);
        axisCel.setTitle("°C");
        axisCel.setAxisPosition(GraphAxis.GraphAxisPosition.AxisLeft);
        axisCel.setTickFormatter("%.0f");
        axisCel.setTextColor(theme.textColor);
        axisCel.setHasGridLines(true);
        setLeftAxis(axisCel);

        // right y axis - celsius
        GraphAxis axisCelR = new GraphYAxis(getContext());
        axisCelR.setMinValue(bottomNice);
        axisCelR.setMaxValue(topNice);
        axisCelR.setMajorTickStep(5);
        axisCelR.setMinorTickStep(1);
        axisCelR.setTitle("°C");
        axisCelR.setAxisPosition(GraphAxis.GraphAxisPosition.AxisRight);
        axisCelR.setTickFormatter("%.0f");
        axisCelR.setHasGridLines(true);
        axisCelR.setTextColor(theme.textColor);
        setRightAxis(axisCelR);

        // bottom x axis - dates
        GraphXAxis axisTime = new GraphXAxis(getContext());
        axisTime.setStartDateTime(data.getStartDateTime());
        // Unlike the tide chart, this x range follows the container's own min and max, so the
        // chart spans exactly the data.
        axisTime.setMinValue(data.getMinX());
        axisTime.setMaxValue(data.getMaxX());
        // Tick steps are in the same offset units that the points' getOffset values use.
        axisTime.setMajorTickStep(2400.0f);
        axisTime.setMinorTickStep(300.0f);
        axisTime.setAxisPosition(GraphAxis.GraphAxisPosition.AxisBottom);
        axisTime.setTickFormatter("EEEE/dth");
        axisTime.setHasGridLines(true);
        setBottomAxis(axisTime);

        // grid, temperature curve and min/max series
        GraphSeries gridSeries = new GraphGridLineSeries(getContext());
        gridSeries.setXAxis(axisTime);
        gridSeries.setYAxis(axisCel);
        addSeries(gridSeries);

        GraphCurveSeries series = new GraphCurveSeries(getContext());
        series.setXAxis(axisTime);
        series.setYAxis(axisCel);
        series.setLineStyle(1);
        addSeries(series);

        GraphMinMaxSeries minmaxSeries = new GraphMinMaxSeries(getContext());
        minmaxSeries.setXAxis(axisTime);
        minmaxSeries.setYAxis(axisCel);
        // The min/max series steps through the data in blocks of one day, 60 * 24 = 1440 minutes
        // converted to offset units, in Period mode.
        minmaxSeries.setMajorStep(TimeUtils.minutesToOffset(60 * 24));
        minmaxSeries.setValueFormatter("%.0f");
        minmaxSeries.setMinStyle(theme.temperatureMinStyle);
        minmaxSeries.setMaxStyle(theme.temperatureMaxStyle);
        minmaxSeries.setMode(GraphMinMaxSeries.MinMaxMode.Period);
        addSeries(minmaxSeries);

        // A second pass over the same list: the curve and the min/max series receive identical
        // offset/temperature pairs.
        for (ForecastPoint point : (List<ForecastPoint>) data.getPoints()) {
            series.addPoint(point.getOffset(), point.getTemperature());
            minmaxSeries.addPoint(point.getOffset(), point.getTemperature());
        }
    }
}
