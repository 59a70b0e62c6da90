/*
 * Character helpers: the decimal value of a digit, with an exception for non-digits;
 * case-insensitive comparison; a surrogate range test; and conversion of a char to a string.
 */
package unnamed;

public abstract class CharUtils extends CharJvmUtils {

    public static int decimalDigitValue(char ch) {
        // digitOf returns a negative value for a character that is not a digit in radix 10. For
        // example, '7' gives 7 and 'a' throws.
        int digit = CharJvmUtils.digitOf(ch, 10);
        if (digit >= 0) {
            return digit;
        }
        throw new IllegalArgumentException("Char " + ch + " is not a decimal digit");
    }

    /**
     * Compares two characters, optionally ignoring case.
     */
    public static final boolean charsEqual(char c1, char c2, boolean ignoreCase) {
        if (!(c1 == c2)) {
            if (!ignoreCase) {
                return false;
            }
            char upper1 = Character.toUpperCase(c1);
            char upper2 = Character.toUpperCase(c2);
            // Upper-casing first and then lower-casing both results also matches letters whose
            // case mappings are not one-to-one, which a single upper-case comparison would miss.
            return upper1 == upper2 ||
                    Character.toLowerCase(upper1) == Character.toLowerCase(upper2);
        }
        return true;
    }

    public static boolean isSurrogate(char c) {
        // The half-open range from U+D800 to U+DFFF covers both high and low surrogates.
        return '\ud800' <= c && c < '\ue000';
    }
    public static String charToString(char c) {
        return String.valueOf(c);
    }

}
