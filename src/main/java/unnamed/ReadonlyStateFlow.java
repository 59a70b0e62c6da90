/*
 * Presents a wrapped bl1 as a read-only state flow. The wrapper keeps no value of its own, so
 * every read and collection goes to the wrapped flow. The Job is kept in a public field and is not
 * used by these methods.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Forwards collect and getValue to the wrapped flow; fuse uses StateFlowKt's state-flow fusion.
 */
public final class ReadonlyStateFlow implements bl1, FusibleFlow, StateValue {
    public final Job context;
    public final bl1 flow;

    public ReadonlyStateFlow(bl1 sharedFlow, Job context) {
        this.context = context;
        this.flow = sharedFlow;
    }

    @Override
    public FusibleFlow fuse(CoroutineContext coroutineContext, int capacity, BufferOverflow overflow) {
        // Passes this wrapper rather than the inner flow, so fusion works on the read-only view.
        return StateFlowKt.fuseStateFlow(this, coroutineContext, capacity, overflow);
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        return this.flow.collect(collector, continuation);
    }

    @Override
    public Object getValue() {
        return this.flow.getValue();
    }
}
