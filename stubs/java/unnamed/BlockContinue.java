// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public class BlockContinue {
    public final int index;

    private BlockContinue(int index) {
        this.index = index;
    }

    public static BlockContinue atIndex(int index) {
        return new BlockContinue(index);
    }
}
