// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public class Parsing {
    public static int a = 4;

    public static boolean isSpaceOrTab(CharSequence s, int index) {
        if (index < s.length()) {
            char c = s.charAt(index);
            return c == ' ' || c == '\t';
        }
        return false;
    }
}
