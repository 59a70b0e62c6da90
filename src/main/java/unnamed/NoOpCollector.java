package unnamed;

public final class NoOpCollector implements StreamCollector {
    public static final NoOpCollector INSTANCE = new NoOpCollector();

    public NoOpCollector() {
    }

    @Override
    public Object emit(Object obj, SuspendContinuation continuation) {
        return UnitValue.INSTANCE;
    }
}
