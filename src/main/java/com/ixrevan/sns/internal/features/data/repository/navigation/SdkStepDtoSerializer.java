/*
 * Converts SdkStepDto to and from kotlinx.serialization formats through one singleton. Its
 * descriptor lists a required string stepType followed by three optional elements: idDocSetType,
 * restriction and idDocSet. The last two are delegated to RestrictionSerializer and
 * IdDocSetDtoSerializer. Decoding collects the values and a presence bit mask before building the
 * DTO. Encoding always writes stepType, and writes each optional element only when it is non-null
 * or when the format encodes defaults.
 */
package com.ixrevan.sns.internal.features.data.repository.navigation;

import com.ixrevan.sns.internal.features.data.model.common.remote.response.RestrictionSerializer;
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RestrictionDto;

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

public final class SdkStepDtoSerializer implements GeneratedSerializer {
    public static final SdkStepDtoSerializer INSTANCE = new SdkStepDtoSerializer();
    /**
     * Assigned in the static block after INSTANCE exists, because the descriptor keeps a reference
     * to this serializer.
     */
    private static final SerialDescriptor descriptor;

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public KSerializer<?>[] typeParametersSerializers() {
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }

    static {
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.ixrevan.sns.internal.features.data.repository.navigation.SdkStepDto", INSTANCE, 4);
        // false marks stepType as required, unlike the other three elements, which are registered
        // with true.
        pluginGeneratedSerialDescriptor.addElement("stepType", false);
        pluginGeneratedSerialDescriptor.addElement("idDocSetType", true);
        pluginGeneratedSerialDescriptor.addElement("restriction", true);
        pluginGeneratedSerialDescriptor.addElement("idDocSet", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public KSerializer<?>[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // Index 0 uses the plain, non-nullable StringSerializer because stepType is required;
        // indices 1 to 3 are nullable wrappers.
        return new KSerializer[]{stringSerializer, BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(RestrictionSerializer.INSTANCE), BuiltinSerializersKt.getNullable(IdDocSetDtoSerializer.INSTANCE)};
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public Object deserialize(Decoder decoder) {
        String stepType;
        IdDocSetDto idDocSet;
        RestrictionDto restriction;
        String idDocSetType;
        // bit n of the mask is set when element n was read
        int mask;
        SerialDescriptor serialDescriptor = getDescriptor();
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        boolean reading = true;
        // Sequential formats deliver all four elements in order, so stepType comes from
        // decodeStringElement and mask is 15 (binary 1111).
        if (beginStructure.decodeSequentially()) {
            String decodedStepType = beginStructure.decodeStringElement(serialDescriptor, 0);
            String decodedIdDocSetType = (String) beginStructure.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, null);
            RestrictionDto decodedRestriction = (RestrictionDto) beginStructure.decodeNullableSerializableElement(serialDescriptor, 2, RestrictionSerializer.INSTANCE, null);
            IdDocSetDto decodedIdDocSet = (IdDocSetDto) beginStructure.decodeNullableSerializableElement(serialDescriptor, 3, IdDocSetDtoSerializer.INSTANCE, null);
            stepType = decodedStepType;
            idDocSet = decodedIdDocSet;
            restriction = decodedRestriction;
            idDocSetType = decodedIdDocSetType;
            mask = 15;
        } else {
            String readStepType = null;
            IdDocSetDto readIdDocSet = null;
            RestrictionDto readRestriction = null;
            String readIdDocSetType = null;
            int decodedMask = 0;
            // Keyed formats may reorder elements, and each index ORs its bit into decodedMask
            // until -1 (DECODE_DONE). Example: an input with only stepType and restriction gives
            // mask 1 | 4 = 5.
            while (reading) {
                int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
                if (decodeElementIndex == -1) {
                    reading = false;
                } else if (decodeElementIndex == 0) {
                    // decodeStringElement returns a non-null String, so this branch never sets
                    // stepType to null. A repeated stepType replaces the earlier string.
                    readStepType = beginStructure.decodeStringElement(serialDescriptor, 0);
                    decodedMask |= 1;
                } else if (decodeElementIndex == 1) {
                    readIdDocSetType = (String) beginStructure.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, readIdDocSetType);
                    decodedMask |= 2;
                } else if (decodeElementIndex == 2) {
                    readRestriction = (RestrictionDto) beginStructure.decodeNullableSerializableElement(serialDescriptor, 2, RestrictionSerializer.INSTANCE, readRestriction);
                    decodedMask |= 4;
                } else if (decodeElementIndex == 3) {
                    readIdDocSet = (IdDocSetDto) beginStructure.decodeNullableSerializableElement(serialDescriptor, 3, IdDocSetDtoSerializer.INSTANCE, readIdDocSet);
                    decodedMask |= 8;
                } else {
                    // Indices above 3 are not in the descriptor and stop decoding with
                    // UnknownFieldException.
                    throw new UnknownFieldException(decodeElementIndex);
                }
            }
            mask = decodedMask;
            restriction = readRestriction;
            idDocSetType = readIdDocSetType;
            // If stepType never appeared, readStepType is still null and bit 0 of decodedMask is
            // clear, and both reach the DTO constructor that way.
            stepType = readStepType;
            idDocSet = readIdDocSet;
        }
        beginStructure.endStructure(serialDescriptor);
        // The mask goes to SdkStepDto with the values. For idDocSetType, restriction and idDocSet
        // it separates an absent element from an explicit null.
        return new SdkStepDto(mask, stepType, idDocSetType, restriction, idDocSet);
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public void serialize(Encoder encoder, Object value) {
        SdkStepDto sdkStepDto = (SdkStepDto) value;
        SerialDescriptor serialDescriptor = getDescriptor();
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        // stepType is written unconditionally, with no default check, because it is the one
        // required element.
        beginStructure.encodeStringElement(serialDescriptor, 0, sdkStepDto.stepType);
        // Each optional element is skipped when null unless the format asks for defaults; a
        // non-null value is always written.
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor, 1) || sdkStepDto.idDocSetType != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, sdkStepDto.idDocSetType);
        }
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor, 2) || sdkStepDto.restriction != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 2, RestrictionSerializer.INSTANCE, sdkStepDto.restriction);
        }
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor, 3) || sdkStepDto.idDocSet != null) {
            // idDocSet is encoded through IdDocSetDtoSerializer, which defines its nested layout.
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 3, IdDocSetDtoSerializer.INSTANCE, sdkStepDto.idDocSet);
        }
        beginStructure.endStructure(serialDescriptor);
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
