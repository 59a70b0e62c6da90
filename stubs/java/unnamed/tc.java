// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public class tc {
    public final int column;

    private tc(int column) {
        this.column = column;
    }

    public static tc a(int column) {
        return new tc(column);
    }

    public static tc d() {
        return null;
    }
}
