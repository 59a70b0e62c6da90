package au.com.daltatia.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.Logger;

/**
 * A LinearLayout whose measured height is capped at maxHeight pixels. A value of 0 or less means
 * no cap.
 */
public class MaxHeightLinearLayout extends LinearLayout {

    public MaxHeightLinearLayout(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightLinearLayout(Context context) {
        super(context);
    }

    public int maxHeight = 0;

    public void setMaxHeight(int h) {
        maxHeight = h;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Clamps the given size and switches the mode to AT_MOST. For example, maxHeight 400 with
        // EXACTLY 600 gives AT_MOST 400, and EXACTLY 300 gives AT_MOST 300. An UNSPECIFIED parent
        // gives no size, so the cap itself is used. A fixed height in the layout params above the
        // cap is lowered to it; wrap and match stay. If that throws, the error is logged and the
        // clamped spec is still used.
        if (maxHeight > 0) {
            try {
                int foundHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? maxHeight : MeasureSpec.getSize(heightMeasureSpec);
                foundHeight = foundHeight > maxHeight ? maxHeight : foundHeight;
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(foundHeight,
                        MeasureSpec.AT_MOST);
                android.view.ViewGroup.LayoutParams params = getLayoutParams();
                if (params.height > foundHeight) params.height = foundHeight;
            } catch (Exception e) {
                Logger.error("coastwind.example", "Error forcing height");
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
