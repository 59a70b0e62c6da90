/*
 * Builds a live temperature and pressure graph for one GraphContainer, after the parent
 * updateGraph has run. It scans the readings for their ranges and rounds them outward to axis
 * bounds. It then sets pressure on the left axis, temperature on the right and time on the bottom.
 * It adds grid lines tied to the pressure axis, a gradient between the container's fade points,
 * and one curve each for temperature and pressure. Finally it scrolls to the time of the last
 * reading.
 */
package au.com.daltatia.ui.weather.controls;

import android.content.Context;

import au.com.daltatia.ui.common.graphs.axis.GraphAxis;
import au.com.daltatia.ui.common.graphs.axis.GraphXAxis;
import au.com.daltatia.ui.common.graphs.axis.GraphYAxis;
import au.com.daltatia.ui.common.graphs.series.GraphCurveSeries;
import au.com.daltatia.ui.common.graphs.series.GraphGradientSeries;
import au.com.daltatia.ui.common.graphs.series.GraphGridLineSeries;
import au.com.daltatia.ui.common.graphs.series.GraphSeries;
import au.com.daltatia.ui.common.graphs.title.GraphTitle;
import au.com.daltatia.ui.common.graphs.views.GraphView;

import java.util.List;

import unnamed.AppPreferences;
import unnamed.ChartTheme;
import unnamed.GraphContainer;
import unnamed.Reading;

public class LiveTemperaturePressure extends GraphView {

	public LiveTemperaturePressure(Context context) 
	{
		super(context);
	}
	
	@Override
	public void updateGraph(GraphContainer graphContainer)
	{
		super.updateGraph(graphContainer);

		// Maxima start at 0 and minima at Integer.MAX_VALUE. As a result, the temperature ceiling
		// is never below 2, and with no readings both minima keep that starting value.
		float maxTemp = 0;
		float minTemp = Integer.MAX_VALUE;
		float maxPressure = 0;
		float minPressure = Integer.MAX_VALUE;
		
		for (Reading reading : (List<Reading>) graphContainer.getPoints())
		{
			float temp = reading.getTemperature();
			float pressure = reading.getPressure();
			
			if (temp > maxTemp) maxTemp = temp;
			if (temp < minTemp) minTemp = temp;

			if (pressure > maxPressure) maxPressure = pressure;
			// Pressures of 500 or less are left out of the minimum only. They still count toward
			// the maximum and are still plotted.
			if (pressure < minPressure && pressure > 500.0f) minPressure = pressure;

		}

		// Each bound is padded and rounded outward: temperatures by 2 to a multiple of 2,
		// pressures by 5 to a multiple of 20. For example, 23.1 and 11.7 °C give 26 and 8, and
		// 1018 and 1009 hPa give 1040 and 1000.
		float maxTempAxis = (float)Math.ceil((maxTemp + 2.0f) / 2.0f) * 2.0f;
		float maxPressureAxis = (float)Math.ceil((maxPressure + 5.0f) / 20.0f) * 20.0f;
		float minTempAxis = (float)Math.floor((minTemp - 2.0f) / 2.0f) * 2.0f;
		float minPressureAxis = (float)Math.floor((minPressure - 5.0f) / 20.0f) * 20.0f;

		ChartTheme theme = new ChartTheme(AppPreferences.isDarkTheme());
		
		GraphTitle title = new GraphTitle(getContext());
		title.setText(String.format("Live Temp/Pressure at %s", graphContainer.getLocationName()));
		setTitle(title);
		
		GraphAxis pressureAxis = new GraphYAxis(getContext());
        pressureAxis.setMinValue(minPressureAxis);
        pressureAxis.setMaxValue(maxPressureAxis);
        pressureAxis.setMajorTickStep(5.0f);
        pressureAxis.setMinorTickStep(1.0f);
        pressureAxis.setTitle("hPa");        
        pressureAxis.setAxisPosition(GraphAxis.GraphAxisPosition.AxisLeft);
        pressureAxis.setTickFormatter("%.0f");
		setLeftAxis(pressureAxis);

		GraphAxis tempAxis = new GraphYAxis(getContext());
        tempAxis.setMinValue(minTempAxis);
        tempAxis.setMaxValue(maxTempAxis);
        tempAxis.setMajorTickStep(2.0f);
        tempAxis.setMinorTickStep(0.4f);
        tempAxis.setTitle("C");        
        tempAxis.setAxisPosition(GraphAxis.GraphAxisPosition.AxisRight);
        tempAxis.setTickFormatter("%.0f");
		setRightAxis(tempAxis);

        GraphAxis timeAxis = new GraphXAxis(getContext());
        timeAxis.setMinValue(graphContainer.getMinX());
        timeAxis.setMaxValue(graphContainer.getMaxX());
        timeAxis.setMajorTickStep(100.0f);
        timeAxis.setMinorTickStep(25.0f);
        timeAxis.setAxisPosition(GraphAxis.GraphAxisPosition.AxisBottom);
        timeAxis.setTickFormatter("ha");
        setBottomAxis(timeAxis);

        // The grid series is given only the pressure axis for y, so its lines follow the pressure
        // ticks.
        GraphSeries gridLineSeries = new GraphGridLineSeries(getContext());
        gridLineSeries.setXAxis(timeAxis);
        gridLineSeries.setYAxis(pressureAxis);        
        pressureAxis.setHasGridLines(true);
        addSeries(gridLineSeries);        
       
        GraphSeries gradientSeries = new GraphGradientSeries(getContext()); 
        gradientSeries.setXAxis(timeAxis);
        // The gradient weight goes from 0 at the container's fade start to 1 at its fade end.
        gradientSeries.addWeightedPoint(graphContainer.getFadeStart(), 60.0f, 0.0f);
        gradientSeries.addWeightedPoint(graphContainer.getFadeEnd(), 60.0f, 1.0f);
        addSeries(gradientSeries);        

        GraphSeries tempSeries = new GraphCurveSeries(getContext());        
        tempSeries.setXAxis(timeAxis);
        tempSeries.setYAxis(tempAxis);
        tempAxis.setHasGridLines(true);
        tempAxis.setTextColor(theme.tempAxisColor);
        addSeries(tempSeries);

        // Points are added in the container's list order, and the same list is walked once for
        // each curve.
        for (Reading reading : (List<Reading>) graphContainer.getPoints())
        {
        	tempSeries.addPoint(reading.getTime(), reading.getTemperature());
        }        
        
        GraphSeries pressureSeries = new GraphCurveSeries(getContext());        
        pressureSeries.setXAxis(timeAxis);
        pressureSeries.setYAxis(pressureAxis);
        pressureAxis.setTextColor(theme.pressureAxisColor);
        addSeries(pressureSeries);

        for (Reading reading : (List<Reading>) graphContainer.getPoints())
        {
        	pressureSeries.addPoint(reading.getTime(), reading.getPressure());
        }	

        // Positions the view at the time of the list's last element. With an empty list the
        // position is left unchanged.
        if (graphContainer.getPoints().size() > 0)
        {
            Reading lastReading = (Reading) graphContainer.getPoints().get(graphContainer.getPoints().size() - 1);
        	setXPosition(lastReading.getTime());
        }
	}
}
