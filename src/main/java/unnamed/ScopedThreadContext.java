package unnamed;

/**
 * Context element that installs its state for the current thread and restores the previous state.
 */
public interface ScopedThreadContext extends kotlin.coroutines.CoroutineContext.Element {
    Object updateThreadContext(kotlin.coroutines.CoroutineContext context);
    /**
     * oldState must be the value updateThreadContext returned for this same context.
     */
    void restoreThreadContext(kotlin.coroutines.CoroutineContext context, Object oldState);
}
