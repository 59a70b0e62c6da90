/*
 * Resumes coroutine continuations by choosing among three routes: handing them to a dispatcher,
 * queuing them on this thread's unconfined event loop, or running them inline.
 * resumeCancellableWith is the main path. It sends a DispatchingContinuation to its dispatcher
 * when dispatch is needed, queues it when an unconfined loop is already running on this thread,
 * and otherwise runs it inside a use-count bracket that then drains queued unconfined events.
 * tryResumeUnconfined applies the same queue-or-run choice. Any other continuation is resumed
 * directly.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CompletionStateKt;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.internal.ThreadContextKt;

public abstract class DispatchedContinuationKt {

    /**
     * Symbol sentinels are compared by identity, not by their text.
     */
    public static final Symbol UNDEFINED = new Symbol("UNDEFINED");

    public static final Symbol REUSABLE_CLAIMED = new Symbol("REUSABLE_CLAIMED");

    public static final Symbol getUndefined() {
        return UNDEFINED;
    }

    /**
     * Returns true only when the continuation was queued. It returns false both when it does
     * nothing and when it has run the continuation inline.
     */
    public static final boolean tryResumeUnconfined(DispatchingContinuation dispatched) {
        EventLoopBase eventLoop = EventLoopHolder.INSTANCE.getEventLoop();
        boolean queued = false;
        // An empty unconfined queue returns false without running anything, leaving the resumption
        // to the caller.
        if (eventLoop.isUnconfinedQueueEmpty()) {
            return false;
        }
        if (eventLoop.isUnconfinedLoopActive()) {
            // The state and resume mode are stored before queuing, so that the loop's later run
            // reads them.
            dispatched.state = Unit.INSTANCE;
            dispatched.resumeMode = 1;
            eventLoop.dispatchUnconfined(dispatched);
            queued = true;
        } else {
            // Marking the loop as in use for unconfined work lets nested resumptions on this
            // thread take the queuing branch instead of recursing.
            eventLoop.incrementUseCount(true);
            try {
                dispatched.run();
                // Drains queued unconfined events until none remain.
                do {
                } while (eventLoop.processUnconfinedEvent());
            } catch (Throwable th) {
                // Failures from the run or the drain go to handleFatalException instead of
                // propagating, and the finally block keeps the use count balanced.
                dispatched.handleFatalException(th, null);
            } finally {
                eventLoop.decrementUseCount(true);
            }
        }
        return queued;
    }

    /**
     * Default-argument bridge. Bit 2 of mask means no onCancellation was supplied, so mask 2
     * replaces it with null and mask 0 keeps it. The marker is not read.
     */
    public static void resumeCancellableWithDefault(Continuation continuation, Object result, Function1 onCancellation, int mask, Object marker) {
        if ((mask & 2) != 0) {
            onCancellation = null;
        }
        resumeCancellableWith(continuation, result, onCancellation);
    }

    public static final void resumeCancellableWith(Continuation continuation, Object result, Function1 onCancellation) {
        if (continuation instanceof DispatchingContinuation) {
            DispatchingContinuation dispatched = (DispatchingContinuation) continuation;
            // The result and the cancellation handler are combined into one state object, which a
            // later run of the continuation reads.
            Object state = CompletionStateKt.toState(result, onCancellation);
            // The dispatch path stores the state and mode 1, hands the continuation to the
            // dispatcher, and returns at once without running it here.
            if (dispatched.dispatcher.isDispatchNeeded(dispatched.getContext())) {
                dispatched.state = state;
                dispatched.resumeMode = 1;
                dispatched.dispatcher.dispatch(dispatched.getContext(), dispatched);
                return;
            }
            EventLoopBase eventLoop = EventLoopHolder.INSTANCE.getEventLoop();
            // Already inside an unconfined loop on this thread, so the continuation is queued
            // rather than run as a nested call.
            if (eventLoop.isUnconfinedLoopActive()) {
                dispatched.state = state;
                dispatched.resumeMode = 1;
                eventLoop.dispatchUnconfined(dispatched);
                return;
            }
            // From here the continuation runs inline on this thread, bracketed by use-count
            // changes.
            eventLoop.incrementUseCount(true);
            try {
                Job job = (Job) dispatched.getContext().get(Job.Key);
                // With no Job, or an active one, the delegate is resumed with the result. A
                // cancelled job instead hands the state and its cancellation cause to
                // cancelCompletedResult, then resumes with a failure carrying that cause.
                if (job == null || job.isActive()) {
                    Continuation delegate = dispatched.continuation;
                    Object countOrElement = dispatched.countOrElement;
                    CoroutineContext context = delegate.getContext();
                    // Installs the delegate's thread-context elements. The returned old value is
                    // what gets restored afterward.
                    Object oldValue = ThreadContextKt.updateThreadContext(context, countOrElement);
                    // When thread elements were installed, an undispatched completion may take
                    // over the restore. Restoring happens here only when there is none, or when
                    // clearThreadContext returns true.
                    kotlinx.coroutines.UndispatchedCoroutine<?> undispatched = oldValue != ThreadContextKt.NO_THREAD_ELEMENTS ? CoroutineContextKt.updateUndispatchedCompletion(delegate, context, oldValue) : null;
                    try {
                        dispatched.continuation.resumeWith(result);
                    } finally {
                        if (undispatched == null || undispatched.clearThreadContext()) {
                            ThreadContextKt.restoreThreadContext(context, oldValue);
                        }
                    }
                } else {
                    CancellationException cause = job.getCancellationException();
                    dispatched.cancelCompletedResult(state, cause);
                    dispatched.resumeWith(ResultKt.createFailure(cause));
                }
                // Runs any unconfined work the resumption queued before the use count drops.
                do {
                } while (eventLoop.processUnconfinedEvent());
            } catch (Throwable th) {
                // If handleFatalException itself throws, the use count is decremented before
                // rethrowing, so both the normal path and the failing path leave the count
                // balanced.
                try {
                    dispatched.handleFatalException(th, null);
                } catch (Throwable th2) {
                    eventLoop.decrementUseCount(true);
                    throw th2;
                }
            }
            eventLoop.decrementUseCount(true);
            return;
        }
        // A plain continuation is resumed directly on the calling thread, and onCancellation is
        // ignored.
        continuation.resumeWith(result);
    }

}
