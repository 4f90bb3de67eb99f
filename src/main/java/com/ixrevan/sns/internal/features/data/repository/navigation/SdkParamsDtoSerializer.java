/*
 * Converts SdkParamsDto to and from kotlinx.serialization formats through one singleton. It covers
 * four optional elements: two maps, an EKycConfigDto and a Boolean passiveLiveness. The two map
 * elements use serializers that SdkParamsDto holds lazily in its $childSerializers array, while
 * the other two use fixed serializer instances. Decoding fills locals and a presence bit mask,
 * then builds the DTO after endStructure. Encoding writes each element only when it is non-null or
 * when the format asks for defaults.
 */
package com.ixrevan.sns.internal.features.data.repository.navigation;

import com.ixrevan.sns.internal.features.data.model.common.remote.EKycConfigSerializer;
import com.ixrevan.sns.internal.features.data.model.common.remote.EKycConfigDto;

import java.util.Map;

import kotlin.Lazy;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class SdkParamsDtoSerializer implements GeneratedSerializer {
    public static final SdkParamsDtoSerializer INSTANCE = new SdkParamsDtoSerializer();
    /**
     * Set in the static block after INSTANCE is constructed, so the descriptor's reference to this
     * serializer is non-null.
     */
    private static final SerialDescriptor descriptor;

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public KSerializer<?>[] typeParametersSerializers() {
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }

    static {
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.ixrevan.sns.internal.features.data.repository.navigation.SdkParamsDto", INSTANCE, 4);
        // Indices follow this order: 0 documentsByCountries, 1 tinCountryInfo, 2 eKycConfig, 3
        // passiveLiveness. Every one of them is optional.
        pluginGeneratedSerialDescriptor.addElement("documentsByCountries", true);
        pluginGeneratedSerialDescriptor.addElement("tinCountryInfo", true);
        pluginGeneratedSerialDescriptor.addElement("eKycConfig", true);
        pluginGeneratedSerialDescriptor.addElement("passiveLiveness", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public KSerializer<?>[] childSerializers() {
        // Lazy.getValue builds each map serializer on first access and returns that same value
        // afterwards; only indices 0 and 1 come from this shared array.
        Lazy[] lazySerializers = SdkParamsDto.$childSerializers;
        // Array order must match the descriptor indices, and every element, including both maps,
        // is wrapped as nullable.
        return new KSerializer[]{BuiltinSerializersKt.getNullable((KSerializer) lazySerializers[0].getValue()), BuiltinSerializersKt.getNullable((KSerializer) lazySerializers[1].getValue()), BuiltinSerializersKt.getNullable(EKycConfigSerializer.INSTANCE), BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE)};
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public Object deserialize(Decoder decoder) {
        Boolean passiveLiveness;
        EKycConfigDto eKycConfig;
        Map documentsByCountries;
        Map tinCountryInfo;
        // bit n of the mask is set when element n was read
        int mask;
        SerialDescriptor serialDescriptor = getDescriptor();
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        // Fetched once before branching, so both decoding paths reuse the same lazily built map
        // serializers.
        Lazy[] lazySerializers = SdkParamsDto.$childSerializers;
        boolean reading = true;
        Boolean decodedPassiveLiveness = null;
        // Sequential formats deliver all four elements in order, so they are read from index 0 to
        // 3 and mask becomes 15 (binary 1111).
        if (beginStructure.decodeSequentially()) {
            Map documents = (Map) beginStructure.decodeNullableSerializableElement(serialDescriptor, 0, (DeserializationStrategy) lazySerializers[0].getValue(), null);
            Map tinInfo = (Map) beginStructure.decodeNullableSerializableElement(serialDescriptor, 1, (DeserializationStrategy) lazySerializers[1].getValue(), null);
            EKycConfigDto config = (EKycConfigDto) beginStructure.decodeNullableSerializableElement(serialDescriptor, 2, EKycConfigSerializer.INSTANCE, null);
            eKycConfig = config;
            documentsByCountries = documents;
            passiveLiveness = (Boolean) beginStructure.decodeNullableSerializableElement(serialDescriptor, 3, BooleanSerializer.INSTANCE, null);
            tinCountryInfo = tinInfo;
            mask = 15;
        } else {
            Map decodedDocuments = null;
            Map decodedTinInfo = null;
            EKycConfigDto decodedConfig = null;
            int decodedMask = 0;
            // Keyed formats may present elements in any order or leave some out, and the loop
            // stops on -1 (DECODE_DONE). Example: an input carrying only eKycConfig and
            // passiveLiveness gives mask 4 | 8 = 12 and leaves both maps null.
            while (reading) {
                int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
                if (decodeElementIndex == -1) {
                    reading = false;
                } else if (decodeElementIndex == 0) {
                    // A repeated element is decoded with the map read so far passed in as its
                    // previous value.
                    decodedDocuments = (Map) beginStructure.decodeNullableSerializableElement(serialDescriptor, 0, (DeserializationStrategy) lazySerializers[0].getValue(), decodedDocuments);
                    decodedMask |= 1;
                } else if (decodeElementIndex == 1) {
                    decodedTinInfo = (Map) beginStructure.decodeNullableSerializableElement(serialDescriptor, 1, (DeserializationStrategy) lazySerializers[1].getValue(), decodedTinInfo);
                    decodedMask |= 2;
                } else if (decodeElementIndex == 2) {
                    decodedConfig = (EKycConfigDto) beginStructure.decodeNullableSerializableElement(serialDescriptor, 2, EKycConfigSerializer.INSTANCE, decodedConfig);
                    decodedMask |= 4;
                } else if (decodeElementIndex == 3) {
                    decodedPassiveLiveness = (Boolean) beginStructure.decodeNullableSerializableElement(serialDescriptor, 3, BooleanSerializer.INSTANCE, decodedPassiveLiveness);
                    decodedMask |= 8;
                } else {
                    // Any index above 3 is unknown to the descriptor and aborts decoding with
                    // UnknownFieldException.
                    throw new UnknownFieldException(decodeElementIndex);
                }
            }
            passiveLiveness = decodedPassiveLiveness;
            eKycConfig = decodedConfig;
            documentsByCountries = decodedDocuments;
            tinCountryInfo = decodedTinInfo;
            mask = decodedMask;
        }
        beginStructure.endStructure(serialDescriptor);
        // The mask lets the DTO constructor tell an absent element from one explicitly decoded as
        // null, since both leave the local null.
        return new SdkParamsDto(mask, documentsByCountries, tinCountryInfo, eKycConfig, passiveLiveness);
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public void serialize(Encoder encoder, Object value) {
        SdkParamsDto sdkParamsDto = (SdkParamsDto) value;
        SerialDescriptor serialDescriptor = getDescriptor();
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        Lazy[] lazySerializers = SdkParamsDto.$childSerializers;
        // Map serializers come from the lazy array as SerializationStrategy. A null map is emitted
        // only when the format encodes defaults.
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor, 0) || sdkParamsDto.documentsByCountries != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 0, (SerializationStrategy) lazySerializers[0].getValue(), sdkParamsDto.documentsByCountries);
        }
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor, 1) || sdkParamsDto.tinCountryInfo != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 1, (SerializationStrategy) lazySerializers[1].getValue(), sdkParamsDto.tinCountryInfo);
        }
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor, 2) || sdkParamsDto.eKycConfig != null) {
            // eKycConfig is delegated to EKycConfigSerializer, so its nested fields follow that
            // serializer's own rules.
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 2, EKycConfigSerializer.INSTANCE, sdkParamsDto.eKycConfig);
        }
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor, 3) || sdkParamsDto.passiveLiveness != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 3, BooleanSerializer.INSTANCE, sdkParamsDto.passiveLiveness);
        }
        // endStructure must follow the last element write so the format can close the object.
        beginStructure.endStructure(serialDescriptor);
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
