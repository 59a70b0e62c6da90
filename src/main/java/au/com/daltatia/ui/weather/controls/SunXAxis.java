/*
 * A custom x axis that draws, for each major tick interval, a daily condition icon with a rounded
 * min–max temperature label above it. It reads the forecasts from WeatherProvider.INSTANCE rather
 * than from the graph data, and draws nothing when there is no weather or forecast list. Every
 * icon is sized from the Sunny bitmap, fitted into one interval's width and the axis height left
 * over after the text.
 */
package au.com.daltatia.ui.weather.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import au.com.daltatia.model.weather.Forecast;
import au.com.daltatia.ui.common.graphs.axis.GraphCustomXAxis;

import java.util.List;

import unnamed.AppPreferences;
import unnamed.BitmapScaler;
import unnamed.ChartTheme;
import unnamed.GraphDimens;
import unnamed.WeatherBitmaps;
import unnamed.WeatherProvider;

public class SunXAxis extends GraphCustomXAxis {
    public Context context;
    public Rect iconRect = new Rect();
    public Rect textBounds = new Rect();


    public SunXAxis(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void drawAxis(Canvas canvas) {
        Forecast forecastElement;
        WeatherProvider provider = WeatherProvider.INSTANCE;

        if (provider.getWeather() == null || provider.getWeather().getLocation().getForecasts() == null) return;
        List forecast = provider.getWeather().getLocation().getForecasts();
        if (forecast == null) return;

        float pixelsPerUnit = getPixelsPerUnit();
        float offset = getPixelOffset();
        int currentValue = (int) getFirstTickValue();

        paint.setAntiAlias(true);

        ChartTheme theme = new ChartTheme(AppPreferences.isDarkTheme());

        paint.setColor(theme.labelColor);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setTextSize(GraphDimens.getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        // A fixed six-character sample is measured once; its height positions every label and its
        // width drives the right-edge check, whatever the real label's length.
        paint.getTextBounds("10-20°",0,6,textBounds);

        int textWidth = textBounds.width();
        int textHeight = textBounds.height();

        int spaceWidth = (int)(pixelsPerUnit * majorTickStep);
        int offsetAdj = spaceWidth/2;
        int axisHeight = getOptimalHeight();

        // The icon's height budget leaves room for one text line above it.
        int maxHeight = axisHeight - textBounds.height();
        int maxWidth = spaceWidth;
        Point size;
        Bitmap icon = WeatherBitmaps.getConditionBitmap(context,"Sunny");
        size=BitmapScaler.scaleToFit(icon.getWidth(),icon.getHeight(),maxWidth,maxHeight);

        int iconWidth = size.x / 2;
        int dayCount = forecast.size();
        // Starting at -1 makes the first slot wrap to the last forecast, then go through 0 to
        // count − 1. An empty list makes the modulo divide by zero.
        int value = -1;

        while (currentValue <= maxValue + majorTickStep && value < dayCount) {
            int x = (int)(currentValue*pixelsPerUnit + offset + offsetAdj);
            forecastElement = (Forecast) forecast.get((value + dayCount) % dayCount);
            icon = WeatherBitmaps.getConditionBitmap(context,forecastElement.getWeatherIcon());
            // The icon's top sits 2 pixels below the text baseline at textHeight, so the label and
            // icon don't overlap.
            iconRect.set(x - iconWidth, textHeight + 2, x - iconWidth + size.x - 1, textHeight + 2 + size.y - 1);
            canvas.drawBitmap(icon, null, iconRect,paint);
            // Temperatures are rounded to whole degrees, so 12.6 and 24.4 print as "13 - 24°".
            String text = String.format("%d - %d°",Math.round(forecastElement.getMinTemp()),Math.round(forecastElement.getMaxTemp()));
            // The label is centred on x, so it is drawn only when its right half, based on the
            // sample width, stays inside plotWidth.
            if (textWidth/2 + x < plotWidth) {
                canvas.drawText(text,x,textHeight,paint);
            }
            currentValue += majorTickStep;
            value ++;
        }
    }

    @Override
    public int getOptimalHeight() {
        return (int)GraphDimens.getSunIconSize();
    }
}
