// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

import java.util.ArrayList;

public abstract class JsonTreeDecoder {
    protected final JsonFormat json;
    protected final kotlinx.serialization.json.b value;
    protected final String polymorphicDiscriminator;
    private final ArrayList<String> tagStack = new ArrayList<>();

    protected JsonTreeDecoder(JsonFormat json, kotlinx.serialization.json.b value, String polymorphicDiscriminator) {
        this.json = json;
        this.value = value;
        this.polymorphicDiscriminator = polymorphicDiscriminator;
    }

    protected void pushTag(String tag) {
        tagStack.add(tag);
    }

    public abstract int decodeElementIndex(kotlinx.serialization.descriptors.SerialDescriptor descriptor);

    public abstract kotlinx.serialization.json.b currentElement(String tag);

    public kotlinx.serialization.json.b getValue() {
        return value;
    }
}
