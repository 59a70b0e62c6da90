// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public class BlockStartResult {
    public final Object[] parsers;
    public int column = -1;

    private BlockStartResult(Object[] parsers) {
        this.parsers = parsers;
    }

    public static BlockStartResult none() {
        return null;
    }

    public static BlockStartResult of(Object... parsers) {
        return new BlockStartResult(parsers);
    }

    public BlockStartResult atColumn(int newColumn) {
        column = newColumn;
        return this;
    }
}
