/*
 * Converts ServerNavigationMoveRequest to and from a kotlinx.serialization structure holding a
 * single nullable string element named version. Decoding tracks whether that element appeared in a
 * one-bit mask, which is passed to the constructor with the value. Encoding always writes the
 * element, null included.
 */
package com.ixrevan.sns.internal.features.data.repository.navigation;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class ServerNavigationMoveRequestSerializer implements GeneratedSerializer<ServerNavigationMoveRequest> {

    /**
     * Declared ahead of the static block because the descriptor below is constructed with this
     * instance, and static fields initialize in source order.
     */
    public static final ServerNavigationMoveRequestSerializer INSTANCE = new ServerNavigationMoveRequestSerializer();

    private static final SerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.ixrevan.sns.internal.features.data.repository.navigation.ServerNavigationMoveRequest", INSTANCE, 1);
        // Unlike the optional elements of IdDocSetDto, version is flagged as required in the
        // descriptor.
        generatedDescriptor.addElement("version", false);
        descriptor = generatedDescriptor;
    }

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public KSerializer<?>[] childSerializers() {
        return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public ServerNavigationMoveRequest deserialize(Decoder decoder) {
        boolean decoding;
        int seenFields;
        Object version;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        if (beginStructure.decodeSequentially()) {
            // Sequential formats supply the element directly, so it counts as present and the mask
            // is 1.
            version = beginStructure.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, null);
            seenFields = 1;
        } else {
            decoding = true;
            Object decodedVersion = null;
            int decodedFields = 0;
            while (decoding) {
                // Loops until -1 signals the end; an index other than 0 raises
                // UnknownFieldException, and a repeated version overwrites the earlier one.
                int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
                if (decodeElementIndex == -1) {
                    decoding = false;
                } else if (decodeElementIndex != 0) {
                    throw new UnknownFieldException(decodeElementIndex);
                } else {
                    decodedVersion = beginStructure.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, (String) decodedVersion);
                    decodedFields |= 1;
                }
            }
            version = decodedVersion;
            // Example: an empty object leaves the mask at 0 and version null.
            seenFields = decodedFields;
        }
        beginStructure.endStructure(serialDescriptor);
        // The value is cast back to String because the local was declared as Object.
        return new ServerNavigationMoveRequest(seenFields, (String) version);
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public void serialize(Encoder encoder, ServerNavigationMoveRequest serverNavigationMoveRequest) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        // No shouldEncodeElementDefault check here, so version is written even when null, which
        // suits its required flag.
        beginStructure.encodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, serverNavigationMoveRequest.version);
        beginStructure.endStructure(serialDescriptor);
    }

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public KSerializer<?>[] typeParametersSerializers() {
        // No type parameters, so the library default applies.
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }
}
