/*
 * Decoder over a single JSON primitive. The constructor pushes the fixed tag "primitive", so each
 * lookup of the current element resolves to the wrapped value, and decodeElementIndex always
 * reports index 0.
 */
package unnamed;

import kotlinx.serialization.descriptors.SerialDescriptor;

public final class PrimitiveJsonDecoder extends JsonTreeDecoder {

    public final kotlinx.serialization.json.b primitive;

    public PrimitiveJsonDecoder(JsonFormat json, kotlinx.serialization.json.b primitive) {
        super(json, primitive, null);
        this.primitive = primitive;
        pushTag("primitive");
    }

    @Override
    public int decodeElementIndex(SerialDescriptor descriptor){
        return 0;
    }

    @Override
    public kotlinx.serialization.json.b currentElement(String tag) {
        // Compares by reference, which matches because the tag pushed in the constructor is the
        // same interned string literal.
        if (tag != "primitive") {
            throw new IllegalArgumentException("This input can only handle primitives with 'primitive' tag");
        }
        return getValue();
    }

    @Override
    public kotlinx.serialization.json.b getValue() {
        return primitive;
    }

}
