// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public class EventLoopHolder {
    public static final EventLoopHolder INSTANCE = new EventLoopHolder();
    private final ThreadLocal<EventLoopBase> loops = ThreadLocal.withInitial(() -> new EventLoopBase() {
    });

    public EventLoopBase getEventLoop() {
        return loops.get();
    }
}
