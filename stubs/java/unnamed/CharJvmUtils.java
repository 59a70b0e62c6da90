// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public class CharJvmUtils {
    public static int digitOf(char ch, int radix) {
        return Character.digit((int) ch, radix);
    }
}
