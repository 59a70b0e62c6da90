/*
 * Starts the overlay's swipe animation once the view has been laid out, removing itself first so
 * it fires only on the first global layout pass.
 */
package au.com.daltatia.ui.common.graphs.views;

import android.view.ViewTreeObserver;

public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final SwipeTutorialOverlay overlay;
    public final boolean fromRight;

    public GlobalLayoutListener(SwipeTutorialOverlay overlay, boolean fromRight) {
        this.overlay = overlay;
        this.fromRight = fromRight;
    }

    @Override
    public void onGlobalLayout() {
        overlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        overlay.animateSwipe(fromRight);
    }
}
