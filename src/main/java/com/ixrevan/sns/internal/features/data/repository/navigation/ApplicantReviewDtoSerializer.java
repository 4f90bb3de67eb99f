/*
 * Converts ApplicantReviewDto to and from kotlinx.serialization formats through one shared
 * singleton. A static descriptor names the type and its one optional element, levelName at index
 * 0, and childSerializers, deserialize and serialize all address it by that index. Decoding
 * records in a bit mask which elements appeared and passes the mask with the value to the DTO
 * constructor. Encoding writes levelName only when it is non-null or when the format encodes
 * defaults.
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

public final class ApplicantReviewDtoSerializer implements GeneratedSerializer {
    public static final ApplicantReviewDtoSerializer INSTANCE = new ApplicantReviewDtoSerializer();
    /**
     * Built in the static block. INSTANCE comes first in textual order, so it is already non-null
     * when it is handed to the descriptor.
     */
    private static final SerialDescriptor descriptor;

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public KSerializer<?>[] typeParametersSerializers() {
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }

    static {
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.ixrevan.sns.internal.features.data.repository.navigation.ApplicantReviewDto", INSTANCE, 1);
        // true marks levelName as optional, so input without it decodes without error. The count 1
        // passed above must match the number of elements added.
        pluginGeneratedSerialDescriptor.addElement("levelName", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public KSerializer<?>[] childSerializers() {
        // Array position equals element index and must follow the addElement order.
        return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public Object deserialize(Decoder decoder) {
        // bit n of the mask is set when element n was read
        int mask;
        String levelName;
        SerialDescriptor serialDescriptor = getDescriptor();
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        // Sequential formats deliver every element in order, so levelName is read once and mask is
        // 1 even when the value read is null.
        if (beginStructure.decodeSequentially()) {
            levelName = (String) beginStructure.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, null);
            mask = 1;
        } else {
            String decodedLevelName = null;
            boolean reading = true;
            int decodedMask = 0;
            // Keyed formats may omit levelName. The loop ends when decodeElementIndex returns -1
            // (DECODE_DONE), and an input without the element leaves mask 0 and levelName null.
            while (reading) {
                int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
                if (decodeElementIndex == -1) {
                    reading = false;
                } else if (decodeElementIndex == 0) {
                    decodedLevelName = (String) beginStructure.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, decodedLevelName);
                    decodedMask |= 1;
                } else {
                    // Any other index is not in the descriptor and aborts decoding.
                    throw new UnknownFieldException(decodeElementIndex);
                }
            }
            mask = decodedMask;
            levelName = decodedLevelName;
        }
        beginStructure.endStructure(serialDescriptor);
        return new ApplicantReviewDto(mask, levelName);
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public void serialize(Encoder encoder, Object value) {
        ApplicantReviewDto applicantReviewDto = (ApplicantReviewDto) value;
        SerialDescriptor serialDescriptor = getDescriptor();
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        // A null levelName is left out unless the format encodes defaults; any non-null value is
        // written.
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor, 0) || applicantReviewDto.levelName != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, applicantReviewDto.levelName);
        }
        beginStructure.endStructure(serialDescriptor);
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
