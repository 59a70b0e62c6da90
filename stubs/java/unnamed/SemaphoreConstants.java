// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public class SemaphoreConstants {
    private static final Symbol CANCELLED = new Symbol();

    public static int getSegmentSize() {
        return 16;
    }

    public static Symbol getCancelledMarker() {
        return CANCELLED;
    }
}
