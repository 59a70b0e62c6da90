/*
 * Wraps a Maybe source so that caller-supplied callbacks run on subscription, success, error,
 * completion, after termination and disposal. subscribeActual places a CallbackObserver between
 * the source and each child observer; the observer calls the parent's callbacks and then forwards
 * the signal. The upstream field doubles as the terminal flag: once it holds
 * DisposableHelper.DISPOSED, success and completion are dropped and late errors go to
 * RxJavaPlugins. A callback that throws turns the signal into an error for the downstream.
 */
package unnamed;

import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.plugins.RxJavaPlugins;

public final class DoOnEachLifecycle extends AbstractMaybeWithUpstream {

    public final Consumer onSubscribe;
    public final Consumer onSuccess;
    public final Consumer onError;
    public final Action onComplete;
    public final Action onAfterTerminate;
    public final Action onDispose;

    public DoOnEachLifecycle(MaybeSource source,
                             Consumer onSubscribe,
                             Consumer onSuccess,
                             Consumer onError,
                             Action onComplete,
                             Action onAfterTerminate,
                             Action onDispose) {
        super(source);
        this.onSubscribe = onSubscribe;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onAfterTerminate = onAfterTerminate;
        this.onDispose = onDispose;
    }

    @Override
    public void subscribeActual(MaybeObserver child) {
        source.subscribe(new CallbackObserver(child, this));
    }

    public static final class CallbackObserver implements MaybeObserver, Disposable {
        public final MaybeObserver downstream;

        public final DoOnEachLifecycle parent;

        public Disposable upstream;

        public CallbackObserver(MaybeObserver actual, DoOnEachLifecycle parent) {
            this.downstream = actual;
            this.parent = parent;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate refuses a second subscription when upstream is already set.
            if (DisposableHelper.validate(upstream, d)) {
                try {
                    parent.onSubscribe.accept(d);
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    // The onSubscribe callback failed, so the upstream is cancelled, marked
                    // disposed to drop its later signals, and the child receives onSubscribe plus
                    // the error.
                    d.dispose();
                    upstream = DisposableHelper.DISPOSED;
                    EmptyDisposable.error(ex, downstream);
                    return;
                }
                // Stored before the child sees this observer, so dispose and isDisposed called
                // from inside downstream.onSubscribe reach the real upstream.
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(Object value) {
            // Success after termination or disposal is ignored.
            if (upstream == DisposableHelper.DISPOSED) {
                return;
            }
            try {
                parent.onSuccess.accept(value);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // A failing success callback turns the value into an error; the downstream never
                // receives the value.
                signalError(ex);
                return;
            }

            // Marked terminated before calling the child, so signals that arrive re-entrantly are
            // dropped.
            upstream = DisposableHelper.DISPOSED;
            downstream.onSuccess(value);

            // Runs only after the child has received its terminal signal.
            runOnAfterTerminate();
        }

        @Override
        public void onError(Throwable e) {
            if (upstream == DisposableHelper.DISPOSED) {
                // The downstream has already terminated, so the error goes to the global handler.
                RxJavaPlugins.onError(e);
                return;
            }
            signalError(e);
        }

        public void signalError(Throwable e) {
            try {
                parent.onError.accept(e);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // Both the original error and the callback failure reach the downstream together.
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
                Exceptions.throwIfFatal(ex);
                // The downstream is already terminated, so this failure can only go to the global
                // handler.
                RxJavaPlugins.onError(ex);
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
                Exceptions.throwIfFatal(ex);
                // A failing completion callback turns completion into an error.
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
                // The callback runs first; if it throws, the upstream is still disposed
                // afterwards.
                parent.onDispose.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            // After termination upstream is the DISPOSED constant, which reports true.
            return upstream.isDisposed();
        }
    }
}
