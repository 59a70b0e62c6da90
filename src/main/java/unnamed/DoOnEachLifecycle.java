package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;

public final class DoOnEachLifecycle extends i0 {

    public final wm onSubscribe;
    public final wm onSuccess;
    public final wm onError;
    public final h2 onComplete;
    public final h2 onAfterTerminate;
    public final h2 onDispose;

    public DoOnEachLifecycle(nw0 source,
                             wm onSubscribe,
                             wm onSuccess,
                             wm onError,
                             h2 onComplete,
                             h2 onAfterTerminate,
                             h2 onDispose) {
        super(source);
        this.onSubscribe = onSubscribe;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onAfterTerminate = onAfterTerminate;
        this.onDispose = onDispose;
    }

    @Override
    public void u(kw0 child) {
        c.a(new CallbackObserver(child, this));
    }

    public static final class CallbackObserver implements kw0, Disposable {
        public final kw0 downstream;

        public final DoOnEachLifecycle parent;

        public Disposable upstream;

        public CallbackObserver(kw0 actual, DoOnEachLifecycle parent) {
            this.downstream = actual;
            this.parent = parent;
        }

        @Override
        public void a(Disposable d) {
            if (DisposableHelper.validate(upstream, d)) {
                try {
                    parent.onSubscribe.accept(d);
                } catch (Throwable ex) {
                    kz.b(ex);
                    d.dispose();
                    upstream = DisposableHelper.DISPOSED;
                    EmptyDisposable.error(ex, downstream);
                    return;
                }
                upstream = d;
                downstream.a(this);
            }
        }

        @Override
        public void onSuccess(Object value) {
            if (upstream == DisposableHelper.DISPOSED) {
                return;
            }
            try {
                parent.onSuccess.accept(value);
            } catch (Throwable ex) {
                kz.b(ex);
                signalError(ex);
                return;
            }

            upstream = DisposableHelper.DISPOSED;
            downstream.onSuccess(value);

            runOnAfterTerminate();
        }

        @Override
        public void onError(Throwable e) {
            if (upstream == DisposableHelper.DISPOSED) {
                je1.q(e);
                return;
            }
            signalError(e);
        }

        public void signalError(Throwable e) {
            try {
                parent.onError.accept(e);
            } catch (Throwable ex) {
                kz.b(ex);
                e = new CompositeException(e, ex);
            }

            upstream = DisposableHelper.DISPOSED;
            downstream.onError(e);

            runOnAfterTerminate();
        }

        public void runOnAfterTerminate() {
            try {
                parent.onAfterTerminate.run();
            } catch (Throwable ex) {
                kz.b(ex);
                je1.q(ex);
            }
        }

        @Override
        public void onComplete() {
            if (upstream == DisposableHelper.DISPOSED) {
                return;
            }
            try {
                parent.onComplete.run();
            } catch (Throwable ex) {
                kz.b(ex);
                signalError(ex);
                return;
            }

            upstream = DisposableHelper.DISPOSED;
            downstream.onComplete();
            runOnAfterTerminate();
        }

        @Override
        public void dispose() {
            try {
                parent.onDispose.run();
            } catch (Throwable ex) {
                kz.b(ex);
                je1.q(ex);
            }
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
