package unnamed;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.ObjectSerializer;

public final class UnitSerializer implements ValueSerializer {
    public static final UnitSerializer INSTANCE = new UnitSerializer();
    public final ObjectSerializer serializer = new ObjectSerializer("kotlin.Unit", UnitValue.INSTANCE);

    @Override
    public Object deserialize(ValueDecoder decoder) {
        deserializeUnit(decoder);
        return UnitValue.INSTANCE;
    }

    public void deserializeUnit(ValueDecoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        serializer.deserialize(decoder);
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return serializer.getDescriptor();
    }

    public void serialize(ValueEncoder encoder, UnitValue value) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(value, "value");
        serializer.serialize(encoder, value);
    }

    @Override
    public void serialize(ValueEncoder encoder, Object value) {
        serialize(encoder, (UnitValue) value);
    }
}
