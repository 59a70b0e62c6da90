// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

public abstract class DispatchingContinuation implements Runnable {
    public Object state;
    public int resumeMode;
    public Object countOrElement;
    public CoroutineDispatcher dispatcher;
    public Continuation continuation;

    public CoroutineContext getContext() {
        return continuation.getContext();
    }

    public abstract void handleFatalException(Throwable exception, Throwable finallyException);

    public abstract void cancelCompletedResult(Object takenState, Throwable cause);

    public void resumeWith(Object result) {
        continuation.resumeWith(result);
    }
}
