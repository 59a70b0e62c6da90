// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;

public class StateFlowKt {
    public static FusibleFlow fuseStateFlow(bl1 flow, CoroutineContext context, int capacity, BufferOverflow overflow) {
        throw new UnsupportedOperationException("the obfuscated StateFlow is not bridged to kotlinx.coroutines");
    }
}
