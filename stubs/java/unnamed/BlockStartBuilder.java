// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public class BlockStartBuilder {
    public final Object[] parsers;
    public int index = -1;
    public int column = -1;

    private BlockStartBuilder(Object[] parsers) {
        this.parsers = parsers;
    }

    public static BlockStartBuilder of(Object... parsers) {
        return new BlockStartBuilder(parsers);
    }

    public static BlockStartBuilder none() {
        return null;
    }

    public BlockStartBuilder atIndex(int newIndex) {
        index = newIndex;
        return this;
    }

    public BlockStartBuilder atColumn(int newColumn) {
        column = newColumn;
        return this;
    }
}
