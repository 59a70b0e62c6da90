/*
 * Draws a centred, possibly two-line chart title and sizes its own height to fit the current
 * width. On each onDraw, measureHeight may split the text and works out the needed height. If that
 * differs from the layout height, the layout is updated and drawing waits for the next pass;
 * otherwise drawTitleText paints the lines. The text must be set, and the view must have layout
 * params, before it draws.
 */
package au.com.daltatia.ui.common.graphs.title;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.ViewGroup;

import au.com.daltatia.ui.common.graphs.views.GraphCustomView;

import unnamed.AppPreferences;
import unnamed.ChartTheme;
import unnamed.GraphDimens;

public class GraphTitle extends GraphCustomView {

    /**
     * Line height as a multiple of the text size.
     */
    public final float textSpacing = 1.5f;
    public final Paint paint;
    public String text;

    public GraphTitle(Context context) {
        super(context);

        this.setBackgroundColor(Color.TRANSPARENT);

        // The colour comes from the theme preference read once here, so a later theme change does
        // not repaint this title.
        ChartTheme theme = new ChartTheme(AppPreferences.isDarkTheme());

        // Configure painter
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(theme.titleColor);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setTextSize(GraphDimens.getTitleTextSize());
    }


    public int measureHeight(int availableWidth) {
        Rect bounds = new Rect();

        paint.getTextBounds(text, 0, text.length(), bounds);

        // Adds 20% to the measured width: bounds 500 becomes 600, which splits the title when the
        // available width is 550.
        int textWidth = (int) (((float) bounds.width()) * 1.2f);
        Log.d("au.com.weatherwise", String.format("Checking Title split: textWidth(%d)>screenWidth(%d)?", textWidth, availableWidth));
        if (textWidth > availableWidth && !text.contains("\n")) {
            // Need to switch to two lines - split at 'for '
            text = text.replaceFirst(" for ", " for\n");
            // need to update height, should actually call onMeasure ?
        }
        String[] lines = text.split("\n");
        if (lines.length == 1) {
            return GraphDimens.getTitleHeight();
        } else {
            // Reserves one line more than needed: two lines at text size 20 give 3 * 30 = 90
            // pixels.
            return (int) ((lines.length + 1) * (paint.getTextSize() * textSpacing));
        }
    }


    public void drawTitleText(Canvas canvas, Paint paint, String title) {

        Rect bounds = new Rect();

        if (title.contains("\n")) {
            // Multiple lines
            String[] lines = title.split("\n");
            // The first baseline sits one line height down, plus 0.75; each later line moves down
            // another line height and is centred on its own width.
            float y = (paint.getTextSize() * textSpacing) + 0.75f;

            for (String line : lines) {
                paint.getTextBounds(line, 0, line.length(), bounds);
                canvas.drawText(line, ((float) getWidth() / 2) - ((float) bounds.width() / 2), y, paint);
                y += paint.getTextSize() * textSpacing;
            }
        } else {
            // simple one line
            paint.getTextBounds(title, 0, title.length(), bounds);
            // Puts the baseline half the text height below the middle: height 60 and text height
            // 20 give 40.
            int y = (getHeight() / 2) + (bounds.height() / 2);
            canvas.drawText(title, ((float) getWidth() / 2) - ((float) bounds.width() / 2), y, paint);
        }
    }

    /**
     * The one-line height, used for the first layout before any split.
     */
    public int getOptimalHeight() {
        return GraphDimens.getTitleHeight();
    }

    public String getText() {
        return this.text;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Always run base method first
        super.onDraw(canvas);

        ViewGroup.LayoutParams layout = getLayoutParams();

        int optimalHeight = measureHeight(getWidth());
        // Drawing is skipped while the height changes; the pass after requestLayout draws the
        // text.
        if (optimalHeight != layout.height) {
            layout.height = optimalHeight;
            this.requestLayout();
        } else {
            drawTitleText(canvas, paint, text);
        }
    }

    public void setText(String text) {
        this.text = text;
    }
}
