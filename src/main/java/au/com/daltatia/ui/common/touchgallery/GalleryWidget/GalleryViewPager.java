/*
 * Decides, for each touch event, whether the ViewPager may page or the current TouchImageView
 * keeps the gesture, and turns taps into item clicks. onInterceptTouchEvent and onTouchEvent
 * follow the same path. An ACTION_UP within 5 px of the recorded down point calls the click
 * listener, and other ups are passed to ViewPager. ACTION_DOWN records the down point, and
 * getTouchDifference gives the drag so far. The pager then gets the event if the image allows
 * paging, or if the drag points away from the image edge it has reached. IllegalArgumentException
 * from ViewPager is reported through App and counted as not handled.
 */
package au.com.daltatia.ui.common.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import au.com.daltatia.App;
import au.com.daltatia.ui.common.touchgallery.TouchView.TouchImageView;

public class GalleryViewPager extends ViewPager {
    /**
     * Down point kept by getTouchDifference. It is separate from downX and downY, which the touch
     * handlers use for tap detection.
     */
    public PointF touchDown;
    /**
     * Image on the shown page. While it is null the pager never intercepts, but onTouchEvent still
     * lets ViewPager handle events.
     */
    public TouchImageView currentView;

    public float downX, downY;

    public OnItemClickListener itemClickListener;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns {dx, dy} of pointer 0 from touchDown for MOVE and UP; for example, down at (100, 50)
     * then a move to (60, 55) gives {-40, 5}. It returns null for DOWN, for other actions, before
     * any DOWN, and when the event has a bad pointer index.
     */
    public final float[] getTouchDifference(final MotionEvent ev) {
        try {
            float[] coords = null;

            int action = ev.getAction();

            // Masking drops the pointer index bits, so secondary-pointer actions match no case and
            // yield null.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    if (ev.getPointerCount() > 0 && touchDown != null) {
                        coords = new float[]{ev.getX(0) - touchDown.x, ev.getY(0) - touchDown.y};
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    if (ev.getPointerCount() > 0) {
                        touchDown = new PointF(ev.getX(0), ev.getY(0));
                    }
                    break;
            }

            return coords;
        }catch (IllegalArgumentException e) {
            App.reportExceptionWithMessage(e, "handleMotionEvent invalid pointer, " +  ev);
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Both axes must move at most 5 px, boundary included. From (100, 100), a release at (105,
     * 103) is a tap, but a release at (106, 100) is not.
     */
    public final boolean isTapMovement(float xStart, float xEnd, float yStart, float yEnd) {
        final float MAX_TAP_POINT_MOVE = 5;
        float diffX = Math.abs(xStart - xEnd);
        float diffY = Math.abs(yStart - yEnd);
        return !(diffX > MAX_TAP_POINT_MOVE) && !(diffY > MAX_TAP_POINT_MOVE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                float upX = ev.getX();
                float upY = ev.getY();
                // The listener receives currentView, which may be null, and the current page
                // index. Processing continues with the checks below.
                if (isTapMovement(downX, upX, downY, upY)) {
                    if (itemClickListener != null) { itemClickListener.onItemClick(currentView, getCurrentItem()); }
                    //Do not pass this event forward if single tap
                } else {
                     //Pass this event on if this is the finger up of a swipe
                    try {
                        // The return value is dropped; the call only lets ViewPager see the end of
                        // a swipe.
                        super.onInterceptTouchEvent(ev);
                    }catch (IllegalArgumentException e) {
                        App.reportExceptionWithMessage(e, "onInterceptTouchEvent ACTION_UP, " +  ev + ", pointerIndex=" + ev.getActionIndex());
                    }
                }
            }

            if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
            }

            // This must run on every event, since its DOWN case is what sets touchDown for later
            // MOVE and UP differences.
            float[] touchDifference = getTouchDifference(ev);

            if (currentView != null) {
                // allow swipe gesture only if the image lets the pager scroll
                if (currentView.canPagerScroll()) {
                    try {
                        return super.onInterceptTouchEvent(ev);
                    }catch (IllegalArgumentException e) {
                        App.reportExceptionWithMessage(e, "onInterceptTouchEvent pagerCanScroll, " +  ev + ", pointerIndex=" + ev.getActionIndex());
                        return false;
                    }
                } else if ((touchDifference != null) && (currentView.onRightSide && touchDifference[0] < 0)) {
                    try {
                        return super.onInterceptTouchEvent(ev);
                    }catch (IllegalArgumentException e) {
                        App.reportExceptionWithMessage(e, "onInterceptTouchEvent onRightSide, " +  ev + ", pointerIndex=" + ev.getActionIndex());
                        return false;
                    }
                } else if ((touchDifference != null) && (currentView.onLeftSide && touchDifference[0] > 0)) {
                    try {
                        return super.onInterceptTouchEvent(ev);
                    }catch (IllegalArgumentException e) {
                        App.reportExceptionWithMessage(e, "onInterceptTouchEvent onLeftSide, " +  ev + ", pointerIndex=" + ev.getActionIndex());
                        return false;
                    }
                } else if (touchDifference == null) {
                    if (currentView.onLeftSide || currentView.onRightSide) {
                        try {
                            return super.onInterceptTouchEvent(ev);
                        } catch (IllegalArgumentException e) {
                            App.reportExceptionWithMessage(e, "onInterceptTouchEvent difference==null, " + ev + ", pointerIndex=" + ev.getActionIndex());
                            return false;
                        }
                    }
                }
            }

            // Otherwise the event is not intercepted and stays with the child view.
            return false;
        } catch (IllegalArgumentException e) {
            App.reportExceptionWithMessage(e, "onInterceptTouchEvent general exception, " +  ev);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Same tap and swipe-up handling as in onInterceptTouchEvent, so a tap reaching here
            // also fires the listener.
            if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                float upX = ev.getX();
                float upY = ev.getY();
                if (isTapMovement(downX, upX, downY, upY)) {
                    if (itemClickListener != null) { itemClickListener.onItemClick(currentView, getCurrentItem()); }
                    //Do not pass this event forward if single tap
                } else {
                    //Pass this event on if this is the finger up of a swipe
                    try {
                        super.onTouchEvent(ev);
                    }catch (IllegalArgumentException e) {
                        App.reportExceptionWithMessage(e, "onTouchEvent ACTION_UP super call, " +  ev);
                    }
                }
            }

            if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
            }

            float[] touchDifference = getTouchDifference(ev);

            // Without an image the pager behaves as a plain ViewPager.
            if (currentView == null) {
                try {
                    return super.onTouchEvent(ev);
                }catch (IllegalArgumentException e) {
                    App.reportExceptionWithMessage(e, "onTouchEvent mCurrentView==null, " +  ev);
                    return false;
                }
            } else if (currentView.canPagerScroll()) {
                // allow swipe gesture only if the image lets the pager scroll
                try {
                    return super.onTouchEvent(ev);
                }catch (IllegalArgumentException e) {
                    App.reportExceptionWithMessage(e, "onTouchEvent pagerCanScroll, " +  ev);
                    return false;
                }
            } else if ((touchDifference != null) && (currentView.onRightSide && touchDifference[0] < 0)) {
                try {
                    return super.onTouchEvent(ev);
                }catch (IllegalArgumentException e) {
                    App.reportExceptionWithMessage(e, "onTouchEvent onRightSide, " +  ev);
                    return false;
                }
            } else if ((touchDifference != null) && (currentView.onLeftSide && touchDifference[0] > 0)) {
                try {
                    return super.onTouchEvent(ev);
                }catch (IllegalArgumentException e) {
                    App.reportExceptionWithMessage(e, "onTouchEvent onLeftSide, " +  ev);
                    return false;
                }
            } else if (touchDifference == null) {
                if (currentView.onLeftSide || currentView.onRightSide) {
                    try {
                        return super.onTouchEvent(ev);
                    }catch (IllegalArgumentException e) {
                        App.reportExceptionWithMessage(e, "onTouchEvent difference==null, " +  ev);
                        return false;
                    }
                }
            }

            // Returning false leaves this event unconsumed by the pager.
            return false;
        } catch (IllegalArgumentException e){
            App.reportExceptionWithMessage(e, "onTouchEvent IllegalArgumentException, " +  ev);
            return false;
        }
    }

    /**
     * Receives currentView and getCurrentItem() when a touch ends within the tap threshold.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
