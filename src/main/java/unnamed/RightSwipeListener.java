package unnamed;

import android.view.MotionEvent;

public class RightSwipeListener extends BaseGestureListener {
  @Override
  public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
    return motionEvent != null && motionEvent2 != null && motionEvent2.getX() - motionEvent.getX() > 5.0f;
  }
}
