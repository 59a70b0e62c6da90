/*
 * Builds a wave forecast graph. One pass finds the latest time and the largest wave height and
 * period, and each maximum has a floor. These values size a feet height ruler on the left, a
 * seconds period ruler on the right, and a time ruler that runs from 0 to the latest time and is
 * labelled from the container's start date-time. Wave heights are added as an area on the feet
 * ruler. Periods are added as an arrow series on the seconds ruler, with wave direction passed in
 * the weight slot.
 */
package au.com.daltatia.ui.weather.controls;

import android.content.Context;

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

import java.util.List;

import unnamed.DataPoint;
import unnamed.GraphContainer;
import unnamed.UnitConverter;

public class PeakWaveForecast extends GraphView {

    public PeakWaveForecast(Context context) {
        super(context);
    }

    @Override
    public void updateGraph(GraphContainer data) {
        super.updateGraph(data);

        // Starting at 0 means the time ruler ends at 0 or later, even for an empty list.
        int maxX = 0;
        float maxHeight = 6;
        // The floors are 6 m for height and 20 s for period, so small swells still get a usable
        // scale.
        float maxPeriod = 10*2;

        for (DataPoint point : (List<DataPoint>) data.getPoints()) {
            if (point.getTime() > maxX) {
                maxX = point.getTime();
            }
            if (point.getWavePeriod() > maxPeriod) {
                maxPeriod = point.getWavePeriod();
            }
            if (point.getWaveHeight() > maxHeight) {
                maxHeight = point.getWaveHeight();
            }
        }

        GraphTitle title = new GraphTitle(getContext());
        title.setText(String.format("Wave Forecast for %s", data.getLocationName()));
        setTitle(title);

        // Headroom is added only above the 6 m floor: 7.3 m becomes floor(9.3) = 9 m, while
        // anything at or below 6 stays at 6.
        if (maxHeight > 6) {
            maxHeight = (float)Math.floor(maxHeight + 2);
        }

        //  Height axis
        GraphAxis heightRuler = new GraphYAxis(getContext());
        heightRuler.setMinValue(0);
        // Every plotted height and the axis top are multiplied by the same factor, so the area
        // always fits the axis.
        heightRuler.setMaxValue(maxHeight * UnitConverter.feetPerMetre);

        heightRuler.setMajorTickStep(2);
        heightRuler.setMinorTickStep(0.5f);
        heightRuler.setTitle("Wave Height - Feet");
        heightRuler.setAxisPosition(GraphAxis.GraphAxisPosition.AxisLeft);
        heightRuler.setTickFormatter("%.0f");
        setLeftAxis(heightRuler);

        //  Period axis
        maxPeriod = Math.max(10*2, Math.round(maxPeriod) + 2);
        GraphAxis periodRuler = new GraphYAxis(getContext());
        periodRuler.setMinValue(0);
        periodRuler.setMaxValue(maxPeriod);

        periodRuler.setMajorTickStep(2);
        periodRuler.setMinorTickStep(0.5f);
        periodRuler.setTitle("Wave Period - Seconds");
        periodRuler.setAxisPosition(GraphAxis.GraphAxisPosition.AxisRight);
        periodRuler.setTickFormatter("%.0f");
        setRightAxis(periodRuler);

        //  Time axis
        GraphXAxis timeRuler = new GraphXAxis(getContext());

        // This ruler starts at 0 rather than the container's minimum x, and its top is the latest
        // point time found above.
        timeRuler.setMinValue(0);
        timeRuler.setMaxValue(maxX);

        timeRuler.setStartDateTime(data.getStartDateTime());
        timeRuler.setMajorTickStep(2400);
        // A minor step of 300 gives eight minor intervals per 2400 major step.
        timeRuler.setMinorTickStep(300);
        timeRuler.setAxisPosition(GraphAxis.GraphAxisPosition.AxisBottom);
        timeRuler.setTickFormatter("EEEE/dth");
        setBottomAxis(timeRuler);

        onViewAttached(new GraphBackInfoView(getContext()));

        //  Grid marks
        GraphSeries gridLines = new GraphGridLineSeries(getContext());
        gridLines.setXAxis(timeRuler);
        // Gridlines follow the period ruler, and grid lines are flagged on both that ruler and the
        // time ruler.
        gridLines.setYAxis(periodRuler);
        periodRuler.setHasGridLines(true);
        timeRuler.setHasGridLines(true);
        addSeries(gridLines);

        //  Swell height area chart
        GraphSeries swell = new GraphAreaSeries(getContext());
        swell.setXAxis(timeRuler);
        swell.setYAxis(heightRuler);
        addSeries(swell);

        //  Swell period series
        GraphArrowSeries period = new GraphArrowSeries(getContext());
        period.setXAxis(timeRuler);
        period.setYAxis(periodRuler);
        period.setDrawLines(true);
        period.setArrowType(1);
        addSeries(period);

        for (DataPoint p : (List<DataPoint>) data.getPoints()) {
            float x = p.getTime();
            swell.addPoint(x, p.getWaveHeight() * UnitConverter.feetPerMetre);
            // Wave direction goes into the weight argument that the wind graph uses for point
            // weight, so the arrow series gets direction per point.
            period.addWeightedPoint(x, p.getWavePeriod(), p.getWaveDirection());
        }
    }
}
