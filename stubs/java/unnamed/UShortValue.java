// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public class UShortValue {
    public static short of(short value) {
        return value;
    }

    public static String asString(short value) {
        return String.valueOf(value & 0xFFFF);
    }
}
