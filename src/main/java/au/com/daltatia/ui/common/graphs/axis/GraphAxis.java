/*
 * Base view for one chart axis. It holds the value range, tick steps, position, title, colours and
 * format string, and maps values to pixels and back on a linear scale. Colours come from the chart
 * theme for the light or dark setting in force at construction. Each draw skips hidden views,
 * reuses one Paint and Path, recomputes plotWidth and plotHeight from the view size less right and
 * bottom padding, then calls drawAxis, which subclasses fill in. Static helpers round tick steps
 * up through a 1-2-5 sequence.
 */
package au.com.daltatia.ui.common.graphs.axis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import au.com.daltatia.ui.common.graphs.views.GraphCustomView;

import unnamed.AppPreferences;
import unnamed.ChartTheme;

public class GraphAxis extends GraphCustomView {
    public int textColor;
    public final boolean enabled = true;
    public float minValue;
    public float maxValue;
    public float majorTickStep;
    public float minorTickStep;
    public GraphAxisPosition axisPosition;
    public boolean hasGridLines;
    public String title;
    public int axisColor;
    public String tickFormatter = "";
    public int plotWidth;
    public int plotHeight;
    public Paint paint;
    public Path path;

    public enum GraphAxisPosition {
        AxisNone,
        AxisLeft,
        AxisRight,
        AxisBottom,
        AxisTop;

        /**
         * Builds a fresh array on each call, in declaration order.
         */
        public static GraphAxisPosition[] allPositions() {
            return new GraphAxisPosition[]{AxisNone, AxisLeft, AxisRight, AxisBottom, AxisTop};
        }
    }

    public GraphAxis(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        ChartTheme theme = new ChartTheme(AppPreferences.isDarkTheme());
        this.axisColor = theme.axisColor;
        this.textColor = theme.textColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        // Paint and Path are made on the first visible draw and kept; later draws only clear the
        // path.
        if (paint == null || path == null) {
            paint = new Paint();
            path = new Path();
        } else {
            path.reset();
        }
        // getPixelsPerUnit scales over the same sizes, so drawing and value mapping agree.
        plotWidth = getWidth() - getPaddingRight();
        plotHeight = getHeight() - getPaddingBottom();
        drawAxis(canvas);
    }

    public void drawAxis(Canvas canvas) {

    }

    // Next larger value in the 1-2-5 sequence, scaled by powers of ten
    public static float niceNumber(float in) {
        // The input must be positive for the scaling to reach the 1 to 10 case. Example: 37
        // becomes 10 × niceNumber(3.7) = 50, 0.3 becomes niceNumber(3.0) × 0.1 = 0.5, and an exact
        // 2 gives 5.
        if (in >= 10) {
            return 10 * niceNumber(in * 0.1f);
        } else if (in < 1) {
            return niceNumber(in * (1 / 0.1f)) * 0.1f;
        } else {
            if (in < 2)
                return 2.0f;
            else if (in < 5)
                return 5.0f;
            else
                return 10.0f;
        }
    }

    // Grows the step until the range fits in at most maxSteps steps
    public static float niceStep(float range, float step, int maxSteps) {
        // The step must be positive. Example: range 100, step 3 and maxSteps 10 give 33 steps,
        // then step 5 gives 20, then step 10 gives 10, which no longer exceeds the limit.
        while (range / step > maxSteps) {
            step = niceNumber(step);
        }
        return step;
    }

    public int getAxisColor() {
        return this.axisColor;
    }

    public GraphAxisPosition getAxisPosition() {
        return this.axisPosition;
    }

    public boolean hasGridLines() {
        return this.hasGridLines;
    }

    public float getMajorTickStep() {
        return this.majorTickStep;
    }

    public float getMaxValue() {
        return this.maxValue;
    }

    public int getOptimalHeight() {
        return 0;
    }

    public int getOptimalWidth() {
        return 0;
    }

    public float getValueRange() {
        return this.maxValue - this.minValue;
    }

    public float getMinValue() {
        return this.minValue;
    }

    /**
     * Shifts pixels so minValue maps to 0; with valueToPixel a value lands at (value − min) ×
     * pixels per unit.
     */
    public float getPixelOffset() {
        return (-this.minValue) * getPixelsPerUnit();
    }

    public float pixelToValue(int pixels) {
        // A near-empty range returns 0 instead of dividing by a zero scale; results are clamped to
        // the axis range.
        if (Math.abs(getValueRange()) < 0.01f)
            return 0.0f;

        float ret = (pixels - getPixelOffset()) / getPixelsPerUnit();
        if (ret < minValue) {
            ret = minValue;
        } else if (ret > maxValue) {
            ret = maxValue;
        }
        return ret;
    }

    public float getPixelsPerUnit() {
        float range = this.maxValue - this.minValue;
        if (Math.abs(range) < 0.001f) {
            return 0.0f;
        }
        // Left and right axes scale over height less bottom padding, and every other position over
        // width less right padding. Example: min 0, max 50 and 500 px of width give 10 px per
        // unit.
        return (this.axisPosition == GraphAxisPosition.AxisLeft || this.axisPosition == GraphAxisPosition.AxisRight) ? (getHeight() - getPaddingBottom()) / range : (getWidth() - getPaddingRight()) / range;
    }

    public float getFirstTickValue() {
        // Example: min 7 and step 5 give 2 − 2 = 0, one step below the multiple 5 under the
        // minimum, so a tick loop starts outside the visible range.
        float start = this.minValue - this.majorTickStep;
        return start - (this.minValue % this.majorTickStep);
    }

    public int getTextColor() {
        return this.textColor;
    }

    public String getTickFormatter() {
        return this.tickFormatter;
    }

    public String getTitle() {
        return this.title;
    }

    public int valueToPixel(float value) {
        return (int) ((value * getPixelsPerUnit()) + getPixelOffset());
    }

    public void setAxisPosition(GraphAxisPosition axisPosition) {
        this.axisPosition = axisPosition;
    }

    public void setHasGridLines(boolean hasGridLines) {
        this.hasGridLines = hasGridLines;
    }

    public void setMajorTickStep(float majorTickStep) {
        this.majorTickStep = majorTickStep;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMinorTickStep(float minorTickStep) {
        this.minorTickStep = minorTickStep;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTickFormatter(String tickFormatter) {
        this.tickFormatter = tickFormatter;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
