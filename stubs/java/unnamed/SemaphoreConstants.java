// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

import kotlinx.coroutines.internal.Symbol;

public class SemaphoreConstants {
    private static final Symbol CANCELLED = new Symbol("CANCELLED");

    public static int getSegmentSize() {
        return 16;
    }

    public static Symbol getCancelledMarker() {
        return CANCELLED;
    }
}
