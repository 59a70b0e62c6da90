package unnamed;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.sequences.Sequence;

public abstract class FlowCollectorBase {

    abstract public Object emit(Object obj, Continuation continuation);

    /**
     * When collection suspends, the suspension marker is passed through unchanged. Otherwise
     * completion is reported as Unit.INSTANCE.
     */
    public final Object collectFrom(Sequence sequence, Continuation continuation) {
        Object result = this.collectIterator(sequence.iterator(), continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    public abstract Object collectIterator(Iterator it, Continuation continuation);

}
