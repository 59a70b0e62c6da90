/*
 * JSON composer that writes byte, short, int and long values as unsigned decimal text. For
 * example, int -1 becomes 4294967295 and long -1 becomes 18446744073709551615. When quoteValues is
 * set, each number is written as a quoted string instead of a bare number.
 */
package unnamed;

public final class UnsignedNumberWriter extends JsonComposer {

    /**
     * Set once at construction and applied to all four number widths.
     */
    public final boolean quoteValues;

    public UnsignedNumberWriter(JsonOutput writer, boolean quoteValues) {
        super(writer);
        this.quoteValues = quoteValues;
    }

    @Override
    public void printByte(byte value) {
        String unsignedString = UByteValue.asString(UByteValue.of(value));
        if (this.quoteValues) {
            printQuoted(unsignedString);
            return;
        }
        print(unsignedString);
    }

    @Override
    public void printInt(int value) {
        // Integer.toUnsignedString reads the bits as unsigned, so int -2 gives 4294967294.
        String unsignedString = Integer.toUnsignedString(UIntValue.of(value));
        if (this.quoteValues) {
            printQuoted(unsignedString);
            return;
        }
        print(unsignedString);
    }

    @Override
    public void printLong(long value) {
        // Long.toUnsignedString reads the bits as unsigned, so long values above Long.MAX_VALUE
        // print as positive numbers.
        String unsignedString = Long.toUnsignedString(ULongValue.of(value));
        if (this.quoteValues) {
            printQuoted(unsignedString);
            return;
        }
        print(unsignedString);
    }

    @Override
    public void printShort(short value) {
        String unsignedString = UShortValue.asString(UShortValue.of(value));
        if (this.quoteValues) {
            printQuoted(unsignedString);
            return;
        }
        print(unsignedString);
    }

}
