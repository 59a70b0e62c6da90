/*
 * Reports a fling as handled only when it ends more than 5 pixels right of its start.
 */
package unnamed;

import android.view.MotionEvent;

public class RightSwipeListener extends BaseGestureListener {
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return e1 != null && e2 != null && e2.getX() - e1.getX() > 5.0f;
  }
}
