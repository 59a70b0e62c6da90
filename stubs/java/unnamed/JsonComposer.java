// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

public class JsonComposer {
    public final JsonOutput writer;

    public JsonComposer(JsonOutput writer) {
        this.writer = writer;
    }

    public void printByte(byte value) {
        print(String.valueOf(value));
    }

    public void printShort(short value) {
        print(String.valueOf(value));
    }

    public void printInt(int value) {
        print(String.valueOf(value));
    }

    public void printLong(long value) {
        print(String.valueOf(value));
    }

    public void print(String text) {
        writer.write(text);
    }

    public void printQuoted(String text) {
        writer.write('"' + text + '"');
    }
}
