/*
 * Static forwarders to kotlinx.coroutines JobKt for creating, cancelling, joining and checking
 * jobs. Each plain method passes its arguments straight through. The $default variants take a mask
 * whose set bits replace the matching parameter with its default before forwarding; the marker
 * argument is never read.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

public abstract class CoroutineBridge {
   public static final CompletableJob createJob(Job parent) {
      return JobKt.Job(parent);
   }

   /**
    * Example: mask 1 creates a job with no parent even when one was passed.
    */
   public static CompletableJob createJob$default(Job parent, int mask, Object marker) {
      // Bit 1 of mask selects the default parent, none.
      if ((mask & 1) != 0) {
         parent = null;
      }
      return JobKt.Job(parent);
   }

   public static final void cancel(CoroutineContext context, CancellationException cause) {
      JobKt.cancel(context, cause);
   }

   public static final void cancel(Job job, String message, Throwable cause) {
      JobKt.cancel(job, message, cause);
   }

   public static void cancel$default(CoroutineContext context, CancellationException cause, int mask, Object marker) {
      // Bit 1 of mask selects the default cause, none.
      if ((mask & 1) != 0) {
         cause = null;
      }
      JobKt.cancel(context, cause);
   }

   /**
    * Only bit 2 is tested, so mask 3 nulls the cause but still forwards the given message.
    */
   public static void cancel$default(Job job, String message, Throwable cause, int mask, Object marker) {
      // Bit 2 of mask selects the default cause, none.
      if ((mask & 2) != 0) {
         cause = null;
      }
      JobKt.cancel(job, message, cause);
   }

   /**
    * Returns whatever JobKt returns, which for this suspending call may be the suspension marker
    * rather than a result.
    */
   public static final Object cancelAndJoin(Job job, Continuation continuation) {
      return JobKt.cancelAndJoin(job, continuation);
   }

   public static final void cancelFutureOnCompletion(Job job, Future future) {
      JobKt.cancelFutureOnCompletion(job, future);
   }

   public static final DisposableHandle disposeOnCompletion(Job job, DisposableHandle handle) {
      return JobKt.disposeOnCompletion(job, handle);
   }

   public static final void ensureActive(CoroutineContext context) {
      JobKt.ensureActive(context);
   }

   public static final void ensureActive(Job job) {
      JobKt.ensureActive(job);
   }

   public static final Job getJob(CoroutineContext context) {
      return JobKt.getJob(context);
   }

   public static final boolean isActive(CoroutineContext context) {
      return JobKt.isActive(context);
   }
}
