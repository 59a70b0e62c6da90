package unnamed;

import android.view.MotionEvent;

public class LeftSwipeListener extends BaseGestureListener {
  @Override
  public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
    return motionEvent != null && motionEvent2 != null && motionEvent.getX() - motionEvent2.getX() > 5.0f;
  }
}
