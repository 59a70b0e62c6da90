/*
 * kotlinx.serialization serializer for Unit that delegates to an ObjectSerializer named
 * kotlin.Unit that holds the Unit singleton. Decoding lets the delegate consume the encoded object
 * and then returns the singleton. Encoding checks that its arguments are non-null before
 * delegating.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ObjectSerializer;

public final class UnitSerializer implements KSerializer {
    public static final UnitSerializer INSTANCE = new UnitSerializer();
    public final ObjectSerializer serializer = new ObjectSerializer("kotlin.Unit", Unit.INSTANCE);

    @Override
    public Object deserialize(Decoder decoder) {
        deserializeUnit(decoder);
        return Unit.INSTANCE;
    }

    public void deserializeUnit(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        serializer.deserialize(decoder);
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return serializer.getDescriptor();
    }

    public void serialize(Encoder encoder, Unit value) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(value, "value");
        serializer.serialize(encoder, value);
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        // The untyped overload casts to Unit, so passing any other type throws ClassCastException.
        serialize(encoder, (Unit) value);
    }
}
