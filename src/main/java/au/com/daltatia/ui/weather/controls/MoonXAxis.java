/*
 * A custom x axis that draws one moon-phase bitmap per major tick interval, centred in each
 * interval on a black background. setData must be called before drawing, because drawAxis reads
 * moonPhases. Every icon uses the size of the phase 0 bitmap, fitted into one interval's width and
 * 90% of the axis height.
 */
package au.com.daltatia.ui.weather.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import au.com.daltatia.ui.common.graphs.axis.GraphCustomXAxis;

import java.util.List;

import unnamed.BitmapScaler;
import unnamed.GraphContainer;
import unnamed.GraphDimens;
import unnamed.WeatherBitmaps;

public class MoonXAxis extends GraphCustomXAxis {
    public List moonPhases;
    public Context context;
    public Rect bounds = new Rect();

    public MoonXAxis(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void drawAxis(Canvas canvas) {
        float pixelsPerUnit = getPixelsPerUnit();
        float offset = getPixelOffset();
        int currentValue = (int) getFirstTickValue();

        paint.setAntiAlias(false);

        int spaceWidth = (int)(pixelsPerUnit*majorTickStep);
        // Half an interval is added so that each icon is centred between two ticks rather than on
        // a tick.
        int offsetAdj = spaceWidth/2;
        int axisHeight = getOptimalHeight();

        int maxHeight = (int)(axisHeight * 0.9f);
        int maxWidth = spaceWidth;
        Point size;
        Bitmap moon = WeatherBitmaps.getMoonBitmap(context,0);
        size = BitmapScaler.scaleToFit(moon.getWidth(), moon.getHeight(),maxWidth,maxHeight);

        // This centres the icons vertically; with a 40 pixel axis, maxHeight is 36 and y is 2.
        int y = (axisHeight - maxHeight) / 2;
        int iconWidth = size.x / 2;

        int phaseCount = moonPhases.size();
        // Starting at -1 makes the first icon wrap to the last phase through (value + count) %
        // count. With 7 phases the indices run 6, 0, 1 … 6, so at most count + 1 icons are drawn.
        // An empty list makes the modulo divide by zero.
        int value = -1;

        while (currentValue <= maxValue + majorTickStep && value < phaseCount) {
            moon = WeatherBitmaps.getMoonBitmap(context,(Float) moonPhases.get((value + phaseCount) % phaseCount));
            int x = (int)(currentValue*pixelsPerUnit + offset + offsetAdj - iconWidth);

            bounds.set(x, y, x + size.x - 1, y + size.y - 1);
            canvas.drawBitmap(moon, null, bounds,paint);
            currentValue += majorTickStep;
            value ++;
        }
    }

    @Override
    public int getOptimalHeight() {
        return (int)GraphDimens.getMoonIconSize();
    }

    public void setData(GraphContainer data) {
        moonPhases = data.getMoonPhases();
    }

}
