/*
 * Draws a vertical axis on the left or right edge of its view: an optional rotated title, the axis
 * line, major ticks with formatted value labels and minor ticks between them. Positions come from
 * plotHeight over the value range, with the top at the maximum. Every tick and label is shifted
 * down by the top padding. Nothing is drawn for a zero height or a near-empty range. Debug logging
 * runs only when isMetres matches the title.
 */
package au.com.daltatia.ui.common.graphs.axis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import unnamed.GraphDimens;
import unnamed.Logger;

public class GraphYAxis extends GraphAxis {

    public float tickLength;
    public float majorTickLength;
    public float labelOffset;
    public Rect valueTextBounds;
    public Rect capitalTextBounds;

    public GraphYAxis(Context context) {
        super(context);
        this.tickLength = GraphDimens.getUnit() * 4.0f;
        this.majorTickLength = GraphDimens.getUnit() * 7.0f;
        // Labels start this far from the axis edge, three units beyond a major tick.
        this.labelOffset = this.majorTickLength + (GraphDimens.getUnit() * 3.0f);
        this.valueTextBounds = new Rect();
        this.capitalTextBounds = new Rect();
        if(isMetres())
            Logger.debug("au.com.daltatia", "YAxis Creating");
    }

    @Override
    public int getOptimalWidth() {
        // The width comes from the shared dimension settings, not from measured labels.
        return GraphDimens.getYAxisWidth();
    }

    @Override
    public void drawAxis(Canvas canvas) {
        if(isMetres())
            Logger.debug("au.com.daltatia", String.format("YAxis drawAxis @ %d,%d size %dx%d", this.getLeft(), this.getTop(), this.getWidth(), this.getHeight()));
        if(this.getHeight() == 0) {
            return;
        }
        float valueRange = this.getMaxValue() - this.getMinValue();
        if (Math.abs(valueRange) < 0.01)
            return;

        if(isMetres())
            Logger.debug("au.com.daltatia", String.format("YAxis- %f to %f, scale %f, offset %f :  Dims(%d x %d), majTick %f", this.minValue, this.maxValue, this.getPixelsPerUnit(), this.getPixelOffset(), this.getWidth(), this.getHeight(), this.majorTickLength));

        boolean isLeft = this.getAxisPosition() == GraphAxisPosition.AxisLeft;
        int y = this.getPaddingTop();
        if (this.title != null) {
            // Left-side titles read bottom to top, and right-side ones top to bottom.
            float dir = isLeft ? -90.0f : 90.0f;
            this.paint.setAntiAlias(true);
            this.paint.setColor(getTextColor());
            this.paint.setTextAlign(Paint.Align.CENTER);
            this.paint.setTypeface(Typeface.SANS_SERIF);
            this.paint.setTextSize(GraphDimens.getYTitleTextSize());
            canvas.save();
            canvas.rotate(dir, 0, 0);
            // The width of a two-digit label at the title text size places the title beyond the
            // tick and label space.
            paint.getTextBounds("30", 0, 2, this.valueTextBounds);
            canvas.restore();
            float x;
            float newY;
            if (isLeft) {
                // On the left, the title sits inward from the plot edge by two major tick lengths,
                // a minor tick length and that label width; on either side it is centred on the
                // plot height.
                x = this.plotWidth - this.majorTickLength - this.tickLength - this.valueTextBounds.width() - this.majorTickLength;
                newY = y + (this.plotHeight / 2);
            } else {
                x = (this.majorTickLength + this.tickLength + this.valueTextBounds.width() + this.majorTickLength);
                newY = y + (this.plotHeight / 2);
            }
            canvas.save();
            canvas.rotate(dir, x, newY);
            canvas.drawText(this.title, x, newY, this.paint);
            canvas.restore();
        }
        this.paint.setColor(this.getAxisColor());
        this.paint.setStrokeWidth(1.0f);
        // The axis line is inset one pixel from the plot edge on its side.
        float xPos = isLeft ? this.plotWidth - 1 : 1;
        canvas.drawLine(xPos, y, isLeft ? this.plotWidth - 1 : 1, this.plotHeight + y, this.paint);
        this.paint.setAntiAlias(true);
        this.paint.setTypeface(Typeface.SANS_SERIF);
        this.paint.setTextSize(GraphDimens.getLabelTextSize());
        // On the left axis, right alignment ends each label labelOffset pixels from the edge.
        this.paint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float positionMultiple = this.plotHeight / valueRange;
        // Remainder of minValue over the major step, converted to pixels. Every tick is pushed
        // down by it, onto a multiple of the step, and its label takes that value. Example: min 7,
        // step 5, 4 px/unit gives 8 px, and the first tick inside the axis is 10.
        float firstPos = this.getMinValue() % this.getMajorTickStep();
        firstPos *= positionMultiple;
        paint.getTextBounds("X", 0, 1, this.capitalTextBounds);
        // Adding half a capital height to the baseline centres each label on its tick.
        int offset = this.capitalTextBounds.height() / 2;

        float tickOffset = 0;
        // A zero or negative step would never advance tickOffset, so the loop is skipped.
        if(this.getMajorTickStep() > 0) {
            while (tickOffset <= valueRange) {
                // With the example above, offset 0 lands 8 px below plotHeight and fails the range
                // check, and offset 5 lands at plotHeight − (20 − 8) = plotHeight − 12, value 10.
                int realPos = (int) (this.plotHeight - ((tickOffset * positionMultiple) - firstPos));
                float minorY;
                if (minorTickStep > 0) {
                    float minorSpacing = positionMultiple * minorTickStep;
                    minorY = realPos;
                    float val = 0;
                    // Minor ticks run downward from each major tick across one major step toward
                    // lower values; only those within 0 to plotHeight are drawn.
                    while (val <= majorTickStep) {
                        if (minorY >= 0 && minorY <= this.plotHeight) {
                            this.paint.setColor(this.getAxisColor());
                            float startX = isLeft ? this.plotWidth : 0.0f;
                            canvas.drawLine(startX, minorY + y, isLeft ? this.plotWidth - this.tickLength : this.tickLength, minorY + y, this.paint);
                        }
                        minorY += minorSpacing;
                        val += minorTickStep;
                    }
                }
                if (realPos >= 0 && realPos <= this.plotHeight) {
                    // The offset minus the minimum's remainder, e.g. 7 + 5 − 2 = 10.
                    float tickValue = this.getMinValue() + tickOffset - this.getMinValue() % this.getMajorTickStep();
                    this.paint.setAntiAlias(true);
                    // The formatter string is used directly as a String.format pattern on a float.
                    String yLabel = String.format(this.getTickFormatter(), tickValue);
                    if (isLeft) {
                        this.paint.setColor(this.getAxisColor());
                        canvas.drawLine(this.plotWidth, realPos + y, this.plotWidth - this.majorTickLength, realPos + y, this.paint);
                        this.paint.setColor(getTextColor());
                        canvas.drawText(yLabel, this.plotWidth - this.labelOffset, realPos + offset + y, this.paint);
                    } else {
                        this.paint.setColor(this.getAxisColor());
                        canvas.drawLine(0.0f, realPos + y, this.majorTickLength, realPos + y, this.paint);
                        this.paint.setColor(getTextColor());
                        canvas.drawText(yLabel, this.labelOffset, realPos + offset + y, this.paint);
                    }
                }
                tickOffset += this.getMajorTickStep();
            }
        }
    }

    /**
     * True only for a non-null title containing "- Metres".
     */
    public final boolean isMetres() {
        return title != null && title.contains("- Metres");
    }

}
