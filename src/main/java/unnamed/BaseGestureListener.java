package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Base of the swipe listeners: it claims no touch-down, so a detector tried first does not take
 * the gesture from the others.
 */
public class BaseGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
}
