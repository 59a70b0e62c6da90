/*
 * Row of page-indicator dots: one gray ImageView per page in a horizontal layout, with the current
 * page's dot drawn white. setPageCount rebuilds the dots from scratch and selects the first.
 * setPage moves the highlight by turning the old dot gray and the new one white. The view starts
 * with a single selected dot.
 */
package au.com.daltatia.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import au.com.daltatia.R;

import java.util.ArrayList;

public class DotsPager extends FrameLayout {

    public LinearLayout dotsLayout;
    public ArrayList<ImageView> dots;
    public int dotSize;
    public int dotSpacing;
    public int pageCount;
    public int currentPage;

    public DotsPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public DotsPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Builds from pageCount; a count of zero or less leaves no dots.
     */
    public final void rebuildDots() {

        dotsLayout.removeAllViews();
        dots.clear();

        for (int i = 0; i < pageCount; i++) {
            ImageView view = new ImageView(getContext());
            view.setImageResource(R.drawable.image_indicator_oval_gray);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            view.setLayoutParams(params);
            // Margins set after setLayoutParams still apply, because the view holds this same
            // params object; each side gets dotSpacing, so neighbouring dots are twice that apart.
            params.setMargins(dotSpacing, 0, dotSpacing, 0);

            dotsLayout.addView(view);
            dots.add(view);
        }
    }

    public final void initView(Context context, AttributeSet attrs) {

        View view = LayoutInflater.from(context).inflate(R.layout.view_dots_pager, this);

        dotsLayout = view.findViewById(R.id.dots_layout);

        dotSize = getResources().getDimensionPixelSize(R.dimen.image_indicator_oval);
        // 80 percent of the dot size, truncated; a 10-pixel dot gives 8 pixels on each side and 16
        // between dots.
        dotSpacing = (int)(dotSize * 0.8);

        setPageCount(1);
        setPage(0);
    }

    /**
     * Set the position of the selected dot
     */
    public void setPage(int newPage) {
        if (currentPage >= 0 && (currentPage < dots.size())) {
            ImageView view = dots.get(currentPage);
            view.setImageResource(R.drawable.image_indicator_oval_gray);
        }
        // An out-of-range page leaves currentPage unchanged, but the old dot has already turned
        // gray, so no dot is white.
        if (newPage >= 0 && (newPage < dots.size())) {
            ImageView view = dots.get(newPage);
            view.setImageResource(R.drawable.image_indicator_oval_white);
            currentPage = newPage;
        }
    }

    /**
     * Set the number of dots shown
     */
    public void setPageCount(int count) {
        pageCount = count;
        // Each call creates a new list, which rebuildDots fills; setPage(0) then highlights the
        // first dot if there is one.
        dots = new ArrayList<>(count);
        rebuildDots();
        setPage(0);
    }
}
