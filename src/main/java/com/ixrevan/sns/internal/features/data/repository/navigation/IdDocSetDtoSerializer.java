/*
 * Converts IdDocSetDto to and from any kotlinx.serialization format as a structure of three
 * optional nullable string elements. The static descriptor names the elements and their order, and
 * both deserialize and serialize address fields by those indices 0, 1 and 2. Decoding records
 * which elements were actually present in a bit mask. That mask goes to the DTO constructor
 * together with the values. Encoding skips null elements unless the format asks for defaults.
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

public final class IdDocSetDtoSerializer implements GeneratedSerializer<IdDocSetDto> {

    /**
     * Must stay declared before the static block, since Java runs static initializers in textual
     * order and the descriptor is built with this instance.
     */
    public static final IdDocSetDtoSerializer INSTANCE = new IdDocSetDtoSerializer();

    private static final SerialDescriptor descriptor;

    static {
        // The three elements are all marked optional, so input may omit any of them; the element
        // count here must match the addElement calls.
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.ixrevan.sns.internal.features.data.repository.navigation.SdkStepDto.IdDocSetDto", INSTANCE, 3);
        generatedDescriptor.addElement("videoRequired", true);
        generatedDescriptor.addElement("questionnaireDefId", true);
        generatedDescriptor.addElement("captureMode", true);
        descriptor = generatedDescriptor;
    }

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public KSerializer<?>[] childSerializers() {
        // Order matches the descriptor indices; every element is a nullable string.
        return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public IdDocSetDto deserialize(Decoder decoder) {
        boolean decoding;
        String decodedVideoRequired;
        int seenFields;
        String questionnaireDefId;
        String captureMode;
        String videoRequired;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        // Formats that guarantee all elements in declared order read them straight through, so
        // every element is treated as present.
        if (beginStructure.decodeSequentially()) {
            videoRequired = beginStructure.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, null);
            String sequentialQuestionnaireDefId = beginStructure.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, null);
            String sequentialCaptureMode = beginStructure.decodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, null);
            // Bits 1, 2 and 4 together give 7, one bit per element index.
            seenFields = 7;
            questionnaireDefId = sequentialQuestionnaireDefId;
            captureMode = sequentialCaptureMode;
        } else {
            decoding = true;
            decodedVideoRequired = null;
            int decodedFields = 0;
            String decodedQuestionnaireDefId = null;
            String decodedCaptureMode = null;
            while (decoding) {
                // A return of -1 means the structure has no more elements; any other index outside
                // 0 to 2 is rejected with UnknownFieldException.
                int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
                if (decodeElementIndex == -1) {
                    decoding = false;
                } else if (decodeElementIndex == 0) {
                    // The earlier value is passed in as the old value for a repeated key; each bit
                    // is set by OR, so a duplicate leaves the mask unchanged.
                    decodedVideoRequired = beginStructure.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, decodedVideoRequired);
                    decodedFields |= 1;
                } else if (decodeElementIndex == 1) {
                    decodedQuestionnaireDefId = beginStructure.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, decodedQuestionnaireDefId);
                    decodedFields |= 2;
                } else if (decodeElementIndex != 2) {
                    throw new UnknownFieldException(decodeElementIndex);
                } else {
                    decodedCaptureMode = beginStructure.decodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, decodedCaptureMode);
                    decodedFields |= 4;
                }
            }
            // Example: input holding only captureMode leaves the mask at 4 and the other two
            // values null.
            seenFields = decodedFields;
            questionnaireDefId = decodedQuestionnaireDefId;
            captureMode = decodedCaptureMode;
            videoRequired = decodedVideoRequired;
        }
        // Closes the structure opened by beginStructure before the object is built.
        beginStructure.endStructure(serialDescriptor);
        return new IdDocSetDto(seenFields, videoRequired, questionnaireDefId, captureMode);
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public void serialize(Encoder encoder, IdDocSetDto idDocSetDto) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        // Optional elements are written only when not null, unless defaults are encoded
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor, 0) || idDocSetDto.videoRequired != null) {
            // Element indices here must match those used in deserialize.
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, idDocSetDto.videoRequired);
        }
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor, 1) || idDocSetDto.questionnaireDefId != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, idDocSetDto.questionnaireDefId);
        }
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor, 2) || idDocSetDto.captureMode != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, idDocSetDto.captureMode);
        }
        beginStructure.endStructure(serialDescriptor);
    }

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public KSerializer<?>[] typeParametersSerializers() {
        // The DTO is not generic, so the library default is used.
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }
}
