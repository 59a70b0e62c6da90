/*
 * Lifecycle observer that must define start; onCancel and complete default to doing nothing.
 */
package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;

public interface StartableObserver extends DefaultLifecycleObserver {

    default void onCancel() {
    }

    default void complete() {
    }

    void start();
}
