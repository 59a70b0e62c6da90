/*
 * Abstract list node that can also be called as a one-argument function, with a hook that
 * subclasses implement to react to a cancellation cause.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

public abstract class CancelHandler extends LockFreeLinkedListNode implements Function1 {

    public abstract void onCancellation(Throwable th);

}
