package unnamed;

import java.util.Iterator;

public abstract class FlowCollectorBase {

    abstract public Object emit(Object obj, SuspendContinuation continuation);

    /**
     * When collection suspends, the suspension marker is passed through unchanged. Otherwise
     * completion is reported as UnitValue.INSTANCE.
     */
    public final Object collectFrom(ValueSequence sequence, SuspendContinuation continuation) {
        Object collectIterator = this.collectIterator(sequence.iterator(), continuation);
        return collectIterator == SuspendIntrinsics.suspendedMarker() ? collectIterator : UnitValue.INSTANCE;
    }

    public abstract Object collectIterator(Iterator it, SuspendContinuation continuation);

}
