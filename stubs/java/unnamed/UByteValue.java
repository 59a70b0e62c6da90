// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public class UByteValue {
    public static byte of(byte value) {
        return value;
    }

    public static String asString(byte value) {
        return String.valueOf(value & 0xFF);
    }
}
