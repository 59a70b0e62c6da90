/*
 * Builds a rain forecast graph: the chance of rain is a curve on a fixed 0–100 left ruler, and the
 * rain amount is drawn as bars on a right ruler. The right ruler's top is picked from the preset
 * AppPreferences.rainLevels list using the largest amount. Both rulers take text colours from a
 * ChartTheme chosen by the dark-theme preference, and the bars use the right-hand colour. Each
 * point adds one curve point and one bar at the same time.
 */
package au.com.daltatia.ui.weather.controls;

import android.content.Context;

import au.com.daltatia.ui.common.graphs.axis.GraphAxis;
import au.com.daltatia.ui.common.graphs.axis.GraphXAxis;
import au.com.daltatia.ui.common.graphs.axis.GraphYAxis;
import au.com.daltatia.ui.common.graphs.series.GraphBarSeries;
import au.com.daltatia.ui.common.graphs.series.GraphCurveSeries;
import au.com.daltatia.ui.common.graphs.series.GraphGridLineSeries;
import au.com.daltatia.ui.common.graphs.series.GraphSeries;
import au.com.daltatia.ui.common.graphs.title.GraphTitle;
import au.com.daltatia.ui.common.graphs.views.GraphView;

import java.util.List;

import unnamed.AppPreferences;
import unnamed.ChartTheme;
import unnamed.DataPoint;
import unnamed.GraphContainer;

public class RainForecast extends GraphView {

    public RainForecast(Context context) {
        super(context);
    }

    @Override
    public void updateGraph(GraphContainer data) {
        super.updateGraph(data);
        // Starting at 0 means an empty list, or one with only non-positive amounts, keeps the
        // first rain level as the top.
        float maxRain = 0;

        for (DataPoint point : (List<DataPoint>) data.getPoints()) {
            maxRain = Math.max(maxRain, point.getRainAmount());
        }

        // rainLevels must hold at least one value, or get(0) throws.
        float heightLimit = AppPreferences.rainLevels.get(0);

        // The loop steps up while maxRain exceeds the current level and stops at the last entry.
        // With levels 2, 5, 10, 25 and a max of 7, it moves 2→5→10 and stops; with a max of 30, it
        // ends on 25.
        for (int i = 0; maxRain > AppPreferences.rainLevels.get(i) && i < AppPreferences.rainLevels.size() - 1; i++) {
            heightLimit = AppPreferences.rainLevels.get(i + 1);
        }

        ChartTheme theme = new ChartTheme(AppPreferences.isDarkTheme());

        GraphTitle title = new GraphTitle(getContext());
        title.setText(String.format("Rain Forecast for %s", data.getLocationName()));
        setTitle(title);

        //  Rain % axis
        GraphAxis percentRuler = new GraphYAxis(getContext());
        percentRuler.setMinValue(0);
        percentRuler.setMaxValue(100);
        percentRuler.setMajorTickStep(25);
        percentRuler.setMinorTickStep(5);
        percentRuler.setTitle("Rain - % Chance");
        percentRuler.setAxisPosition(GraphAxis.GraphAxisPosition.AxisLeft);
        percentRuler.setTickFormatter("%.0f");
        percentRuler.setTextColor(theme.leftColor);
        percentRuler.setHasGridLines(true);
        setLeftAxis(percentRuler);

        // Rain amount axis - mm
        GraphAxis heightRuler = new GraphYAxis(getContext());
        heightRuler.setMinValue(0);
        heightRuler.setMaxValue(heightLimit);
        // Five major intervals with five minor intervals each; a top of 10 gives steps of 2 and
        // 0.4.
        heightRuler.setMajorTickStep(heightLimit / 5);
        heightRuler.setMinorTickStep(heightLimit / 5 / 5);
        heightRuler.setTitle("Rain - mm");
        heightRuler.setAxisPosition(GraphAxis.GraphAxisPosition.AxisRight);
        // Below 5 the major step drops under 1 (a top of 2 gives 0.4), so one decimal keeps the
        // tick labels distinct.
        heightRuler.setTickFormatter(heightLimit < 5 ? "%.1f" : "%.0f");
        heightRuler.setTextColor(theme.rightColor);
        heightRuler.setHasGridLines(true);
        setRightAxis(heightRuler);

        //  Time axis
        GraphXAxis timeRuler = new GraphXAxis(getContext());

        timeRuler.setStartDateTime(data.getStartDateTime());
        timeRuler.setMinValue(data.getMinX());
        timeRuler.setMaxValue(data.getMaxX());
        timeRuler.setMajorTickStep(2400);
        timeRuler.setMinorTickStep(300);
        timeRuler.setAxisPosition(GraphAxis.GraphAxisPosition.AxisBottom);
        timeRuler.setTickFormatter("EEEE/dth");
        timeRuler.setHasGridLines(true);
        setBottomAxis(timeRuler);

        // Grid Marks series
        GraphSeries gridLines = new GraphGridLineSeries(getContext());
        gridLines.setXAxis(timeRuler);
        // Gridlines are drawn against the rain-amount ruler, even though all three rulers have
        // grid lines flagged.
        gridLines.setYAxis(heightRuler);
        addSeries(gridLines);

        // Rain amount series
        GraphBarSeries rainAmount = new GraphBarSeries(getContext());
        rainAmount.setXAxis(timeRuler);
        rainAmount.setYAxis(heightRuler);
        // A bar width of 150 is half of the 300 minor time step.
        rainAmount.setBarWidth(150);
        rainAmount.setFillColor(theme.rightColor);
        addSeries(rainAmount);

        // Rain chance (percentage) series
        GraphCurveSeries rainPercent = new GraphCurveSeries(getContext());
        rainPercent.setXAxis(timeRuler);
        rainPercent.setYAxis(percentRuler);
        rainPercent.setLineStyle(0);
        addSeries(rainPercent);

        for (DataPoint point : (List<DataPoint>) data.getPoints()) {
            rainPercent.addPoint(point.getTime(), point.getRainChance());
            rainAmount.addPoint(point.getTime(), point.getRainAmount());
        }
    }
}
