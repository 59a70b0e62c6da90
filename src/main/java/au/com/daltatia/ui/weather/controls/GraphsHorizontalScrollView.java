/*
 * Reports every change of scroll position to one optional listener, passing this view with the new
 * and old offsets, and then runs the standard HorizontalScrollView handling. The listener is held
 * in a public field. Each setOnScrollViewListener call replaces it, and null stops the reports.
 */
package au.com.daltatia.ui.weather.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class GraphsHorizontalScrollView extends HorizontalScrollView {

    public OnScrollViewListener listener;

    public interface OnScrollViewListener {
        void onScrolled(GraphsHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    }

	public GraphsHorizontalScrollView(Context context)
	{
		super(context);
    }
    
	public GraphsHorizontalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
    }
    
	public GraphsHorizontalScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy)
    {
        // The listener runs before super.onScrollChanged, so it sees the new offsets ahead of the
        // base class's own handling.
        if (listener != null) listener.onScrolled(this, x, y, oldx, oldy);
        super.onScrollChanged(x, y, oldx, oldy);
    }
    
    public void setOnScrollViewListener(OnScrollViewListener listener)
	{
        this.listener = listener;
    }
}
