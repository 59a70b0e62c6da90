package unnamed;

public interface ValueChannel extends SharedStream, StreamCollector {
    public boolean offer(Object obj);

    public StateStream getReceiver();

    @Override
    public Object emit(Object value, SuspendContinuation continuation);

    public void reset();
}
