package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.internal.ThreadContextKt;

public abstract class DispatchedContinuationKt {

    public static final NamedSymbol UNDEFINED = new NamedSymbol("UNDEFINED");

    public static final NamedSymbol REUSABLE_CLAIMED = new NamedSymbol("REUSABLE_CLAIMED");

    public static final NamedSymbol getUndefined() {
        return UNDEFINED;
    }

    /**
     * Returns true only when the continuation was queued on an active unconfined loop. It returns
     * false when the queue is empty or when the continuation ran inline on this thread.
     */
    public static final boolean tryResumeUnconfined(DispatchingContinuation dispatched) {
        UnitValue unit = UnitValue.INSTANCE;
        EventLoopBase eventLoop = EventLoopHolder.INSTANCE.getEventLoop();
        boolean queued = false;
        if (eventLoop.isUnconfinedQueueEmpty()) {
            return false;
        }
        if (eventLoop.isUnconfinedLoopActive()) {
            dispatched.state = unit;
            dispatched.resumeMode = 1;
            eventLoop.dispatchUnconfined(dispatched);
            queued = true;
        } else {
            eventLoop.incrementUseCount(true);
            try {
                // Runs the continuation, then drains whatever it queued before releasing the loop.
                dispatched.run();
                do {
                } while (eventLoop.processUnconfinedEvent());
            } catch (Throwable th) {
                dispatched.handleFatalException(th, null);
            } finally {
                // Decrementing in finally keeps the use count balanced even if
                // handleFatalException throws.
                eventLoop.decrementUseCount(true);
            }
        }
        return queued;
    }

    public static void resumeCancellableWithDefault(SuspendContinuation continuation, Object obj, Function1 function1, int mask, Object obj2) {
        // Bit 2 of mask selects the default, which drops the callback.
        if ((mask & 2) != 0) {
            function1 = null;
        }
        resumeCancellableWith(continuation, obj, function1);
    }

    public static final void resumeCancellableWith(SuspendContinuation continuation, Object obj, Function1 function1) {
        if (continuation instanceof DispatchingContinuation) {
            DispatchingContinuation dispatched = (DispatchingContinuation) continuation;
            Object state = CompletionStates.toState(obj, function1);
            // When the dispatcher asks to dispatch, the state is stored and the continuation runs
            // later on that dispatcher. Nothing runs here.
            if (dispatched.dispatcher.isDispatchNeeded(dispatched.getContext())) {
                dispatched.state = state;
                dispatched.resumeMode = 1;
                dispatched.dispatcher.dispatch(dispatched.getContext(), dispatched);
                return;
            }
            EventLoopBase eventLoop = EventLoopHolder.INSTANCE.getEventLoop();
            // Inside an active unconfined loop, the continuation is queued instead of run
            // recursively, so stack depth stays bounded.
            if (eventLoop.isUnconfinedLoopActive()) {
                dispatched.state = state;
                dispatched.resumeMode = 1;
                eventLoop.dispatchUnconfined(dispatched);
                return;
            }
            eventLoop.incrementUseCount(true);
            try {
                Job job = (Job) dispatched.getContext().get(Job.Key);
                // A cancelled job resumes with its cancellation exception instead of the given
                // result.
                if (job == null || job.isActive()) {
                    SuspendContinuation delegate = dispatched.continuation;
                    Object countOrElement = dispatched.countOrElement;
                    CoroutineContext context = delegate.getContext();
                    // Thread context elements are installed around the resume and restored
                    // afterwards, unless the undispatched completion still needs them.
                    Object oldValue = ThreadContextKt.updateThreadContext(context, countOrElement);
                    kotlinx.coroutines.UndispatchedCoroutine<?> undispatched = oldValue != ThreadContextKt.NO_THREAD_ELEMENTS ? CoroutineContextKt.updateUndispatchedCompletion(delegate, context, oldValue) : null;
                    try {
                        dispatched.continuation.resumeWith(obj);
                        UnitValue unit = UnitValue.INSTANCE;
                    } finally {
                        if (undispatched == null || undispatched.clearThreadContext()) {
                            ThreadContextKt.restoreThreadContext(context, oldValue);
                        }
                    }
                } else {
                    CancellationException cause = job.getCancellationException();
                    dispatched.cancelCompletedResult(state, cause);
                    Result.Companion companion = Result.Companion;
                    dispatched.resumeWith(ResultKt.createFailure(cause));
                }
                // Drains events queued during this resume before the loop is released.
                do {
                } while (eventLoop.processUnconfinedEvent());
            } catch (Throwable th) {
                try {
                    dispatched.handleFatalException(th, null);
                } catch (Throwable th2) {
                    // If handling the failure throws as well, the count is still decremented
                    // before the rethrow.
                    eventLoop.decrementUseCount(true);
                    throw th2;
                }
            }
            eventLoop.decrementUseCount(true);
            return;
        }
        // Continuations that are not dispatching resume directly on the calling thread.
        continuation.resumeWith(obj);
    }

}
