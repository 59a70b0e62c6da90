// Stands in for commonmark's BlockStart, which the library pieces in unnamed/ use under this name;
// it declares only the members those pieces use.
package unnamed;

public class BlockStart {
    public final Object[] parsers;
    public int index = -1;
    public int column = -1;

    private BlockStart(Object[] parsers) {
        this.parsers = parsers;
    }

    public static BlockStart none() {
        return null;
    }

    public static BlockStart of(Object... parsers) {
        return new BlockStart(parsers);
    }

    public BlockStart atIndex(int newIndex) {
        index = newIndex;
        return this;
    }

    public BlockStart atColumn(int newColumn) {
        column = newColumn;
        return this;
    }
}
