/*
 * Converts SdkNavigationDto, which holds three nullable Boolean flags, to and from
 * kotlinx.serialization formats through one singleton. The static descriptor fixes the element
 * indices as 0 canGoBack, 1 canGoForward and 2 canSkip, and childSerializers, deserialize and
 * serialize all rely on that same numbering. Decoding gathers the flags plus a bit mask of which
 * ones appeared and passes both to the DTO constructor. Encoding omits each null flag unless the
 * format encodes defaults.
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
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class SdkNavigationDtoSerializer implements GeneratedSerializer {
    public static final SdkNavigationDtoSerializer INSTANCE = new SdkNavigationDtoSerializer();
    /**
     * Assigned in the static block after INSTANCE exists, since the descriptor keeps a reference
     * to this serializer.
     */
    private static final SerialDescriptor descriptor;

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public KSerializer<?>[] typeParametersSerializers() {
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }

    static {
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.ixrevan.sns.internal.features.data.repository.navigation.SdkNavigationDto", INSTANCE, 3);
        // All three flags are optional, so any subset of them, including none, may be missing from
        // the input.
        pluginGeneratedSerialDescriptor.addElement("canGoBack", true);
        pluginGeneratedSerialDescriptor.addElement("canGoForward", true);
        pluginGeneratedSerialDescriptor.addElement("canSkip", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public KSerializer<?>[] childSerializers() {
        BooleanSerializer booleanSerializer = BooleanSerializer.INSTANCE;
        // One nullable Boolean serializer per element, listed in index order, so each flag may be
        // true, false or null.
        return new KSerializer[]{BuiltinSerializersKt.getNullable(booleanSerializer), BuiltinSerializersKt.getNullable(booleanSerializer), BuiltinSerializersKt.getNullable(booleanSerializer)};
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public Object deserialize(Decoder decoder) {
        Boolean canSkip;
        Boolean canGoForward;
        Boolean canGoBack;
        // bit n of the mask is set when element n was read
        int mask;
        SerialDescriptor serialDescriptor = getDescriptor();
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        // Sequential formats supply all elements in order, so the three flags are read back to
        // back and mask is 7 (binary 111).
        if (beginStructure.decodeSequentially()) {
            BooleanSerializer booleanSerializer = BooleanSerializer.INSTANCE;
            canGoBack = (Boolean) beginStructure.decodeNullableSerializableElement(serialDescriptor, 0, booleanSerializer, null);
            canGoForward = (Boolean) beginStructure.decodeNullableSerializableElement(serialDescriptor, 1, booleanSerializer, null);
            canSkip = (Boolean) beginStructure.decodeNullableSerializableElement(serialDescriptor, 2, booleanSerializer, null);
            mask = 7;
        } else {
            Boolean decodedCanGoBack = null;
            boolean reading = true;
            int decodedMask = 0;
            Boolean decodedCanSkip = null;
            Boolean decodedCanGoForward = null;
            // Keyed formats may reorder or skip flags. Each index read ORs its bit into
            // decodedMask until -1 (DECODE_DONE) ends the loop. Example: an input with only
            // canGoBack and canSkip gives 1 | 4 = 5, and canGoForward stays null.
            while (reading) {
                int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
                if (decodeElementIndex == -1) {
                    reading = false;
                } else if (decodeElementIndex == 0) {
                    decodedCanGoBack = (Boolean) beginStructure.decodeNullableSerializableElement(serialDescriptor, 0, BooleanSerializer.INSTANCE, decodedCanGoBack);
                    decodedMask |= 1;
                } else if (decodeElementIndex == 1) {
                    decodedCanGoForward = (Boolean) beginStructure.decodeNullableSerializableElement(serialDescriptor, 1, BooleanSerializer.INSTANCE, decodedCanGoForward);
                    decodedMask |= 2;
                } else if (decodeElementIndex == 2) {
                    decodedCanSkip = (Boolean) beginStructure.decodeNullableSerializableElement(serialDescriptor, 2, BooleanSerializer.INSTANCE, decodedCanSkip);
                    decodedMask |= 4;
                } else {
                    // An index outside 0..2 is not in the descriptor and ends decoding with
                    // UnknownFieldException.
                    throw new UnknownFieldException(decodeElementIndex);
                }
            }
            canSkip = decodedCanSkip;
            canGoForward = decodedCanGoForward;
            canGoBack = decodedCanGoBack;
            mask = decodedMask;
        }
        beginStructure.endStructure(serialDescriptor);
        // A flag that was absent and one that was explicitly null both arrive here as null; only
        // the mask bit tells them apart.
        return new SdkNavigationDto(mask, canGoBack, canGoForward, canSkip);
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public void serialize(Encoder encoder, Object value) {
        SdkNavigationDto sdkNavigationDto = (SdkNavigationDto) value;
        SerialDescriptor serialDescriptor = getDescriptor();
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        // Each flag is written when non-null, and also when null if the format wants defaults
        // encoded. When it does not, a value with canSkip=true and the other two null emits only
        // element 2.
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor, 0) || sdkNavigationDto.canGoBack != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 0, BooleanSerializer.INSTANCE, sdkNavigationDto.canGoBack);
        }
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor, 1) || sdkNavigationDto.canGoForward != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 1, BooleanSerializer.INSTANCE, sdkNavigationDto.canGoForward);
        }
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor, 2) || sdkNavigationDto.canSkip != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 2, BooleanSerializer.INSTANCE, sdkNavigationDto.canSkip);
        }
        // endStructure closes the object opened by beginStructure and must follow all element
        // writes.
        beginStructure.endStructure(serialDescriptor);
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
