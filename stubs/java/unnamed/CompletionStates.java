// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

import kotlin.jvm.functions.Function1;

public class CompletionStates {
    public static Object toState(Object result, Function1 onCancellation) {
        if (result instanceof kotlin.Result.Failure) {
            return new kotlinx.coroutines.CompletedExceptionally(((kotlin.Result.Failure) result).exception, false);
        }
        return result;
    }
}
