/*
 * Pull-to-refresh layout whose pull gesture can be switched off. While refreshBlocked is true,
 * move events are not intercepted, so child views keep the touch stream and no refresh starts.
 * Down events are still recorded and passed to the base class.
 */
package au.com.daltatia.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import unnamed.Logger;

public class CustomSwipeToRefreshLayout extends SwipeRefreshLayout {
    // should refresh be disabled
    public boolean refreshBlocked;
    public float downY;
    public int touchSlop;

    public CustomSwipeToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomSwipeToRefreshLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                // Returning false leaves the move with the child; all other actions still reach
                // SwipeRefreshLayout, so its gesture tracking stays current.
                if (refreshBlocked) {
                    Logger.debug("app.example", "SwipeToRefresh aborted");
                    return false;
                }
                break;
            }
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
