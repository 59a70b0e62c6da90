// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public class ListItemParser {
    public final int contentOffset;

    public ListItemParser(int contentOffset) {
        this.contentOffset = contentOffset;
    }
}
