/*
 * A LinkedSegment node holding an atomic array of cells, sized by SemaphoreConstants. Cancelling a
 * cell stores the shared cancelled marker in it and then tells the base class through
 * onCellCancelled.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.internal.Symbol;

public final class SemaphoreSegment extends LinkedSegment {
   public final AtomicReferenceArray cells;

   public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
      super(id, prev, pointers);
      this.cells = new AtomicReferenceArray(SemaphoreConstants.getSegmentSize());
   }

   public final AtomicReferenceArray getCells() {
      return this.cells;
   }

   @Override
   public int getSegmentSize() {
      return SemaphoreConstants.getSegmentSize();
   }

   @Override
   public void markCancelled(int index, Throwable cause, CoroutineContext context) {
      // The cause and context are not used; only the marker is written.
      Symbol cancelled = SemaphoreConstants.getCancelledMarker();
      this.getCells().set(index, cancelled);
      this.onCellCancelled();
   }

   @Override
   public String toString() {
      return "SemaphoreSegment[id=" + this.id + ", hashCode=" + this.hashCode() + ']';
   }
}
