/*
 * Contract for a flow collector and shared stream that also accepts values through offer, exposes
 * a StateStream receiver, and can be reset.
 */
package unnamed;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public interface ValueChannel extends SharedStream, FlowCollector {
    public boolean offer(Object obj);

    public StateStream getReceiver();

    @Override
    public Object emit(Object value, Continuation continuation);

    public void reset();
}
