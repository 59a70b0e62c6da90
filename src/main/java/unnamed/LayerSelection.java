/*
 * Records which layers an operation targets, plus a start index, an end index and a reversal flag.
 * The setters and reverse return the same object for chaining; both indexes stay at -1 and
 * reversed stays false until set.
 */
package unnamed;

/* A {@link LayerOperation} that selects a group of {@link Layer}s,
 * with optional start and end indexes and reversal.
 */
public class LayerSelection extends LayerOperation {

    public final Layer[] layers;
    public int startIndex = -1;
    public int endIndex = -1;
    public boolean reversed = false;

    public LayerSelection(Layer... layers) {
        // The varargs array is stored as passed, not copied.
        this.layers = layers;
    }

    @Override
    public LayerOperation setEndIndex(int index) {
        this.endIndex = index;
        return this;
    }

    @Override
    public LayerOperation setStartIndex(int index) {
        this.startIndex = index;
        return this;
    }

    @Override
    public LayerOperation reverse() {
        this.reversed = true;
        return this;
    }

    public Layer[] getLayers() {
        return this.layers;
    }

    public int getEndIndex() {
        return this.endIndex;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public boolean isReversed() {
        return this.reversed;
    }
}
