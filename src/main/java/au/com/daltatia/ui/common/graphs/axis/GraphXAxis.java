/*
 * Draws a horizontal axis: a baseline along the top of the view, minor and major ticks hanging
 * from it, a label under each major tick and an optional centred title near the bottom. Ticks walk
 * from one step below the first visible multiple of the major step to one step past the maximum.
 * Only positions strictly inside the plot width are drawn. The format string picks the label kind:
 * a pattern starting with "%", the literal "ha" passed to TimeUtils, or day names counted from
 * startDateTime, with weekends bold.
 */
package au.com.daltatia.ui.common.graphs.axis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import unnamed.AppPreferences;
import unnamed.ChartTheme;
import unnamed.GraphDimens;
import unnamed.TimeUtils;

public class GraphXAxis extends GraphAxis {
    public float majorTickLength;
    public float minorTickLength;
    /**
     * Returned by getOptimalHeight; it starts at the shared default and can be changed with
     * setOptimalHeight.
     */
    public int optimalHeight = GraphDimens.getDefaultHeight();
    public Date startDateTime;
    public final int highlightColor;

    public GraphXAxis(Context context) {
        super(context);
        ChartTheme theme = new ChartTheme(AppPreferences.isDarkTheme());
        this.minorTickLength = GraphDimens.getUnit() * 4.0f;
        this.majorTickLength = GraphDimens.getUnit() * 7.0f;
        this.highlightColor = theme.highlightColor;
    }

    @Override
    public void drawAxis(Canvas canvas) {
        // Nothing is drawn when min and max nearly coincide, since there is no usable scale.
        if (Math.abs(this.getMaxValue() - this.getMinValue()) < 0.01f)
            return;
        paint.setAntiAlias(true);

        if (getTitle() != null) {
            paint.setColor(getTextColor());
            paint.setTypeface(Typeface.SANS_SERIF);
            paint.setTextSize(GraphDimens.getTitleTextSize());
            canvas.drawText(getTitle(), plotWidth / 2, plotHeight - (GraphDimens.getUnit() * 5), paint);
        }

        paint.setColor(getAxisColor());
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1.0f);
        paint.setTextSize(GraphDimens.getTickTextSize());
        canvas.drawLine(0.0f, 1.0f, plotWidth, 1.0f, paint);

        float pixelsPerUnit = getPixelsPerUnit();
        float pixelOffset = getPixelOffset();
        float val = getFirstTickValue();

        final boolean tickFormatIsPercent = getTickFormatter().startsWith("%");
        Calendar calendar = Calendar.getInstance();
        // UTC keeps the day arithmetic below free of local daylight-saving shifts.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

        while (val <= this.getMaxValue() + majorTickStep) {
            float valPixels = (val * pixelsPerUnit) + pixelOffset;
            float minorIncrementPixels = minorTickStep * pixelsPerUnit;
            float pixelsTraversed = 0;
            float drawPosition = valPixels;

            // Progress is counted in value units: with major 100 and minor 25, minor ticks fall at
            // 0, 25, 50, 75 and 100 units past the tick. minorTickStep must be positive for this
            // loop to end.
            while (pixelsTraversed <= majorTickStep) {
                if (drawPosition > 0 && drawPosition < plotWidth) {
                    canvas.drawLine(drawPosition, 0, drawPosition, minorTickLength, paint);
                }

                drawPosition += minorIncrementPixels;
                pixelsTraversed += minorTickStep;
            }

            if (valPixels > 0 && valPixels < plotWidth) {
                canvas.drawLine(valPixels, 0, valPixels, majorTickLength, paint);
            }
            float center = valPixels;
            String tickText = "";
            int dayOfWeek = -1;
            if(tickFormatIsPercent) {
                tickText = String.format(getTickFormatter(), val);
            }
            else if(getTickFormatter().equals("ha")) {
                tickText = TimeUtils.formatTickLabel(val, getTickFormatter());
            }
            else if(getTickFormatter().startsWith("EEEE")) {
                calendar.setTime(startDateTime);
                // Values are hundredths of an hour after startDateTime: 60 × (val / 100) minutes,
                // so 2400 is 1440 minutes, one day.
                calendar.add(Calendar.MINUTE, (int) (60 * (val / 100.0)));

                // Calendar counts Sunday as 1, so after subtracting one, 0 is Sunday and 6 is
                // Saturday, the two days made bold below.
                tickText = TimeUtils.getDayName(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                //Calculate the center position of text
                float next = ((2400 + val) * (pixelsPerUnit)) + pixelOffset;
                center = ((next - valPixels) / 2) + valPixels;
            }
            float halfTextWidth = paint.measureText(tickText) / 2;
            // The overflow test uses the tick position, not the shifted day-label centre.
            if (valPixels + halfTextWidth < plotWidth) {
                float yPos = getTopPaddingOffset() + -paint.ascent() + majorTickLength + minorTickLength;
                // Only this format adds the ordinal day of month, one text line below the day
                // name; the calendar still holds this tick's date from the branch above.
                if(getTickFormatter().equals("EEEE/dth")) {
                    paint.setColor(highlightColor);
                    String number = TimeUtils.getOrdinalDay(calendar.get(Calendar.DAY_OF_MONTH));
                    canvas.drawText(number, center - paint.measureText(number) / 2, yPos + paint.descent() + -paint.ascent(), paint);
                }
                // Restores the text colour after the highlight.
                paint.setColor(getTextColor());
                if(dayOfWeek == 0 || dayOfWeek == 6) {
                    paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                }
                else{
                    paint.setTypeface(Typeface.SANS_SERIF);
                }
                canvas.drawText(tickText, center - halfTextWidth, yPos, paint);
            }
            val += majorTickStep;
        }
    }

    @Override
    public int getOptimalHeight() {
        return this.optimalHeight;
    }

    public void setOptimalHeight(int h) {
        this.optimalHeight = h;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }
}
