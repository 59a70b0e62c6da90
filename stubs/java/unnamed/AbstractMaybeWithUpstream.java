// Stands in for RxJava 2's AbstractMaybeWithUpstream, which RxJava keeps package-private: a Maybe
// built on an upstream source. It declares only the members the library pieces in unnamed/ use.
package unnamed;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;

public abstract class AbstractMaybeWithUpstream extends Maybe<Object> {
    protected final MaybeSource<Object> source;

    protected AbstractMaybeWithUpstream(MaybeSource<Object> source) {
        this.source = source;
    }
}
