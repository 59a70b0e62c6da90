/*
 * Extends ScrollView to pass each change of its vertical scroll offset to one listener, set
 * through setOnScrollChangedListener; the horizontal offset and the old values are not passed on.
 */
package au.com.daltatia.ui.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener where it has scrolled to.
 */
public class ScrollViewEx extends ScrollView {
    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView view, int y);
    }

    private OnScrollChangedListener listener;

    public ScrollViewEx(Context context) {
        super(context);
    }

    public ScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        // Super runs first, so the view's own handling of the change is done before the listener
        // sees it.
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (listener != null) {
            listener.onScrollChanged(this, top);
        }
    }
}
