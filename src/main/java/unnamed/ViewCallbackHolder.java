/*
 * Ties a View to a replaceable callback. The field is volatile, so a callback swapped through
 * setCallback is visible to other threads.
 */
package unnamed;

import android.view.View;

public final class ViewCallbackHolder implements ViewBound {
    public volatile ViewCallback callback;
    public final View view;

    public ViewCallbackHolder(View view, ViewCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    public void setCallback(ViewCallback callback) {
        this.callback = callback;
    }
}
