// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

import java.util.concurrent.Future;

public class FutureCancellation {
    public static void cancelFutureOnCompletion(CancellableTask task, Future future) {
        throw new UnsupportedOperationException("the obfuscated Job is not bridged to kotlinx.coroutines");
    }
}
