// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public abstract class LinkedSegment {
    public final long id;
    public LinkedSegment prev;
    public int pointers;
    public int cancelledCells;

    protected LinkedSegment(long id, LinkedSegment prev, int pointers) {
        this.id = id;
        this.prev = prev;
        this.pointers = pointers;
    }

    public abstract int getSegmentSize();

    public abstract void markCancelled(int index, Throwable cause, kotlin.coroutines.CoroutineContext context);

    public void onCellCancelled() {
        cancelledCells++;
    }
}
