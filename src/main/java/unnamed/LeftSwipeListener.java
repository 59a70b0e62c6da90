/*
 * Treats a fling as handled only when it moves left by more than 5 pixels, e.g. x 100 to 90
 * returns true.
 */
package unnamed;

import android.view.MotionEvent;

public class LeftSwipeListener extends BaseGestureListener {
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return e1 != null && e2 != null && e1.getX() - e2.getX() > 5.0f;
  }
}
