/*
 * Converts AgreementResponse to and from kotlinx.serialization formats as a structure with one
 * optional, nullable element named agreement, read and written through CommonRemoteSerializer. A
 * static block creates the single shared instance and its descriptor. Decoding reads the element
 * either sequentially or by index until the decoder signals done. It then builds the response from
 * a seen-flag and the decoded content, which stays null when absent. Encoding skips a null
 * agreement unless the format asks for defaults.
 */
package com.ixrevan.sns.internal.features.data.repository.applicant.data;

import com.ixrevan.sns.internal.features.data.model.common.remote.AgreementContent;
import com.ixrevan.sns.internal.features.data.model.common.remote.CommonRemoteSerializer;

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

/**
 * Serializer for [AgreementResponse].
 */
public final class AgreementResponseSerializer implements GeneratedSerializer {
    public static final AgreementResponseSerializer instance;
    private static final SerialDescriptor descriptor;

    static {
        AgreementResponseSerializer agreementResponseSerializer = new AgreementResponseSerializer();
        instance = agreementResponseSerializer;
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.ixrevan.sns.internal.features.data.repository.applicant.data.AgreementResponse", agreementResponseSerializer, 1);
        // true marks agreement as optional, so input without it still decodes.
        pluginGeneratedSerialDescriptor.addElement("agreement", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // Wrapping in getNullable lets a null value in the input decode to a null
        // AgreementContent.
        return new KSerializer[]{BuiltinSerializersKt.getNullable(CommonRemoteSerializer.instance)};
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        AgreementContent agreementContent = null;
        // Set to 1 when element 0 has been read; the indexed path resets it to 0 and raises it
        // only on a matching key.
        int seen = 1;
        if (beginStructure.decodeSequentially()) {
            agreementContent = (AgreementContent) beginStructure.decodeNullableSerializableElement(serialDescriptor, 0, CommonRemoteSerializer.instance, null);
        } else {
            boolean decoding = true;
            seen = 0;
            while (decoding) {
                int index = beginStructure.decodeElementIndex(serialDescriptor);
                if (index == -1) {
                    decoding = false;
                } else if (index != 0) {
                    // Index -1 ends the loop; 0 is the only known element, so every other index
                    // throws.
                    throw new UnknownFieldException(index);
                } else {
                    agreementContent = (AgreementContent) beginStructure.decodeNullableSerializableElement(serialDescriptor, 0, CommonRemoteSerializer.instance, agreementContent);
                    seen = 1;
                }
            }
        }
        beginStructure.endStructure(serialDescriptor);
        // This constructor takes the seen-flag first and the content second, the reverse of
        // AgreementRequest's argument order.
        return new AgreementResponse(seen, agreementContent);
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        AgreementResponse agreementResponse = (AgreementResponse) obj;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        // With agreement null and a format that does not encode defaults, nothing is written and
        // the structure is empty; a non-null agreement is always written.
        if ((beginStructure.shouldEncodeElementDefault(serialDescriptor, 0)) || agreementResponse.agreement != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 0, CommonRemoteSerializer.instance, agreementResponse.agreement);
        }
        beginStructure.endStructure(serialDescriptor);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }
}
