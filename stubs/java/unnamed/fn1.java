// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public final class fn1 {
    /** Whether text starts with the character (mask and marker are the default-argument bits). */
    public static boolean Q0(CharSequence text, char c, boolean ignoreCase, int mask, Object marker) {
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        return text.length() > 0 && CharUtils.charsEqual(text.charAt(0), c, ignoreCase);
    }
}
