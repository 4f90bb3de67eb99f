/*
 * Serializer for the fisherman simulation configuration DTO, written to the kotlinx.serialization
 * generated-serializer contract. A static descriptor lists two optional nullable string elements.
 * Deserialize reads them in either sequential or indexed mode and records which ones were present
 * in a bit mask. Serialize writes each element only when needed. The mask is passed to the DTO
 * constructor along with the values.
 */
package com.ixrevan.sns.internal.features.domain.fisherman;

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

public final class FishermanSimulationConfigDtoSerializer implements GeneratedSerializer {

    public static final FishermanSimulationConfigDtoSerializer INSTANCE;

    private static final SerialDescriptor descriptor;

    static {
        // The instance is created before the descriptor because the descriptor keeps a reference
        // to its serializer.
        FishermanSimulationConfigDtoSerializer serializer = new FishermanSimulationConfigDtoSerializer();
        INSTANCE = serializer;
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.ixrevan.sns.internal.features.domain.fisherman.FishermanSimulationConfigDto", serializer, 2);
        // The true flag marks each element optional, so input without it still decodes. Indices 0
        // and 1 follow this order.
        generatedDescriptor.addElement("visitor_id", true);
        generatedDescriptor.addElement("request_id", true);
        descriptor = generatedDescriptor;
    }

    @Override
    public KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // One child serializer per element, in index order; both accept null.
        return new KSerializer[]{BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer)};
    }

    @Override
    public Object deserialize(Decoder decoder) {
        int mask;
        String requestId;
        SerialDescriptor serialDescriptor = getDescriptor();
        CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
        String visitorId = null;
        // In sequential mode the format delivers every element in order, so both are read directly
        // and the mask is set to 3, with both bits set.
        if (composite.decodeSequentially()) {
            String decodedVisitorId = (String) composite.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, null);
            requestId = (String) composite.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, null);
            mask = 3;
            visitorId = decodedVisitorId;
        } else {
            // bit mask of the elements that were present in the input
            int readMask = 0;
            boolean reading = true;
            String readRequestId = null;
            while (reading) {
                int decodeElementIndex = composite.decodeElementIndex(serialDescriptor);
                // An index of -1 means the structure has no more elements. Any index other than 0
                // or 1 fails with UnknownFieldException.
                if (decodeElementIndex != -1) {
                    if (decodeElementIndex == 0) {
                        // The value read so far is passed as the previous value, so a repeated key
                        // decodes over the earlier one.
                        visitorId = (String) composite.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, visitorId);
                        readMask |= 1;
                    } else if (decodeElementIndex == 1) {
                        readRequestId = (String) composite.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, readRequestId);
                        readMask |= 2;
                    } else {
                        throw new UnknownFieldException(decodeElementIndex);
                    }
                } else {
                    reading = false;
                }
            }
            mask = readMask;
            requestId = readRequestId;
        }
        // endStructure must follow the last read so the decoder can finish the object. For
        // example, input with only request_id yields mask 2 and a null visitorId.
        composite.endStructure(serialDescriptor);
        return new FishermanSimulationConfigDto(mask, visitorId, requestId);
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        FishermanSimulationConfigDto fishermanSimulationConfigDto = (FishermanSimulationConfigDto) value;
        SerialDescriptor serialDescriptor = getDescriptor();
        CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
        // A field is written when it is non-null or when the encoder asks for defaults, so
        // otherwise a null field is left out of the output.
        if (composite.shouldEncodeElementDefault(serialDescriptor, 0) || fishermanSimulationConfigDto.visitorId != null) {
            composite.encodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, fishermanSimulationConfigDto.visitorId);
        }
        if (composite.shouldEncodeElementDefault(serialDescriptor, 1) || fishermanSimulationConfigDto.requestId != null) {
            composite.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, fishermanSimulationConfigDto.requestId);
        }
        composite.endStructure(serialDescriptor);
    }

    @Override
    public KSerializer[] typeParametersSerializers() {
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }
}
