// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

public interface kw0 extends MaybeObserver<Object> {
    void a(Disposable d);

    @Override
    default void onSubscribe(Disposable d) {
        a(d);
    }
}
