// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public abstract class LayerOperation {
    public abstract LayerOperation setEndIndex(int index);

    public abstract LayerOperation setStartIndex(int index);

    public abstract LayerOperation reverse();
}
