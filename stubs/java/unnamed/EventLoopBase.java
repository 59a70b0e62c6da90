// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

import java.util.ArrayDeque;

public abstract class EventLoopBase {
    private final ArrayDeque<DispatchingContinuation> unconfinedQueue = new ArrayDeque<>();
    private long useCount;

    public boolean isUnconfinedQueueEmpty() {
        return unconfinedQueue.isEmpty();
    }

    public boolean isUnconfinedLoopActive() {
        return useCount >= (1L << 32);
    }

    public void dispatchUnconfined(DispatchingContinuation task) {
        unconfinedQueue.addLast(task);
    }

    public void incrementUseCount(boolean unconfined) {
        useCount += unconfined ? (1L << 32) : 1;
    }

    public void decrementUseCount(boolean unconfined) {
        useCount -= unconfined ? (1L << 32) : 1;
    }

    public boolean processUnconfinedEvent() {
        DispatchingContinuation task = unconfinedQueue.pollFirst();
        if (task == null) {
            return false;
        }
        task.run();
        return true;
    }
}
