// Stands in for commonmark's Parsing utilities, which the library pieces in unnamed/ use under this name;
// it declares only the members those pieces use.
package unnamed;

public class Parsing {
    public static int CODE_BLOCK_INDENT = 4;

    public static int columnsToNextTabStop(int column) {
        return 4 - (column % 4);
    }

    public static boolean isSpaceOrTab(CharSequence s, int index) {
        if (index < s.length()) {
            char c = s.charAt(index);
            return c == ' ' || c == '\t';
        }
        return false;
    }
}
