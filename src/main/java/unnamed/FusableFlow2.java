package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;

/**
 * Forwards collect and getValue to the wrapped flow; fuse uses StateFlowKt's state-flow fusion.
 */
public final class FusableFlow2 implements bl1, FusableFlow, StateValue {
    public final kotlinx.coroutines.m context;
    public final bl1 flow;

    public FusableFlow2(bl1 sharedFlow, kotlinx.coroutines.m context) {
        this.context = context;
        this.flow = sharedFlow;
    }

    @Override
    public FusableFlow fuse(CoroutineContext coroutineContext, int capacity, BufferOverflow overflow) {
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
