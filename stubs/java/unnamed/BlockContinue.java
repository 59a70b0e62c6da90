// Stands in for commonmark's BlockContinue, which the library pieces in unnamed/ use under this name;
// it declares only the members those pieces use.
package unnamed;

public class BlockContinue {
    public final int index;
    public final int column;

    private BlockContinue(int index, int column) {
        this.index = index;
        this.column = column;
    }

    public static BlockContinue none() {
        return null;
    }

    public static BlockContinue atIndex(int index) {
        return new BlockContinue(index, -1);
    }

    public static BlockContinue atColumn(int column) {
        return new BlockContinue(-1, column);
    }
}
