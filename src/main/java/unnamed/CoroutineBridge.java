package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

public abstract class CoroutineBridge {
   public static final JobHandle createDisposable(kotlinx.coroutines.m parent) {
      return kotlinx.coroutines.n.a(parent);
   }

   public static JobHandle createDisposable$default(kotlinx.coroutines.m parent, int mask, Object marker) {
      return kotlinx.coroutines.n.b(parent, mask, marker);
   }

   public static final void cancelContinuation(kotlin.coroutines.d context, CancellationException cause) {
      kotlinx.coroutines.n.c(context, cause);
   }

   public static final void cancelJobWithCause(kotlinx.coroutines.m job, String message, Throwable cause) {
      kotlinx.coroutines.n.d(job, message, cause);
   }

   public static void cancelContinuation$default(kotlin.coroutines.d context, CancellationException cause, int mask, Object marker) {
      kotlinx.coroutines.n.e(context, cause, mask, marker);
   }

   public static void cancelJobWithCause$default(kotlinx.coroutines.m job, String message, Throwable cause, int mask, Object marker) {
      kotlinx.coroutines.n.f(job, message, cause, mask, marker);
   }

   public static final Object awaitFor(kotlinx.coroutines.m job, SuspendContinuation continuation) {
      return kotlinx.coroutines.n.g(job, continuation);
   }

   public static final void cancelFutureOnCompletion(CancellableTask task, Future future) {
      FutureCancellation.cancelFutureOnCompletion(task, future);
   }

   public static final Disposable attachChild(kotlinx.coroutines.m job, Disposable handle) {
      return kotlinx.coroutines.n.h(job, handle);
   }

   public static final void ensureActive(kotlin.coroutines.d context) {
      kotlinx.coroutines.n.i(context);
   }

   public static final void joinJob(kotlinx.coroutines.m job) {
      kotlinx.coroutines.n.j(job);
   }

   public static final kotlinx.coroutines.m getJobFromContext(kotlin.coroutines.d context) {
      return kotlinx.coroutines.n.k(context);
   }

   public static final boolean isActive(kotlin.coroutines.d context) {
      return kotlinx.coroutines.n.l(context);
   }
}
