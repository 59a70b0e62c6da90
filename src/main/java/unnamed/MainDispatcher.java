/*
 * Base class for main-thread dispatchers that offer an immediate variant. describeMain names this
 * dispatcher by comparing its identity with the registered main dispatcher and with that
 * dispatcher's immediate variant. limitedParallelism validates its argument and returns this
 * dispatcher unchanged, so no limit is applied.
 */
package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcherKt;

public abstract class MainDispatcher extends CoroutineDispatcher {

    public abstract MainDispatcher getImmediate();

    /**
     * Returns 'Dispatchers.Main' or 'Dispatchers.Main.immediate' when this dispatcher
     * is one of them, otherwise null.
     */
    public final String describeMain() {
        MainDispatcher main = DispatcherRegistry.getMain();

        MainDispatcher immediate = null;

        if (this == main) {
            return "Dispatchers.Main";
        }

        // A main dispatcher without an immediate variant may throw here. That case is treated as
        // no variant, leaving only the identity check against main.
        try {
            immediate = main.getImmediate();
        } catch (UnsupportedOperationException e) {
            // ignore
        }

        if (this == immediate) {
            return "Dispatchers.Main.immediate";
        }
        // Keep quiet for other dispatchers
        return null;
    }
    @Override
    public CoroutineDispatcher limitedParallelism(int i) {
        LimitedDispatcherKt.checkParallelism(i);
        return this;
    }

}
