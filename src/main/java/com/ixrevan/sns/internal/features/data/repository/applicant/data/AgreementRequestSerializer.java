/*
 * Converts AgreementRequest to and from any kotlinx.serialization format as a structure with one
 * required element, applicantAgreements. A static block builds one shared instance and its
 * descriptor. The childSerializers, deserialize and serialize methods each take the list
 * serializer lazily from AgreementRequest.serializers[0]. Decoding reads either sequentially or by
 * element index until the decoder reports done. It then hands the list and a seen-flag to the
 * AgreementRequest constructor.
 */
package com.ixrevan.sns.internal.features.data.repository.applicant.data;

import java.util.List;

import kotlin.Lazy;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

/**
 * Serializer for [AgreementRequest].
 */
public final class AgreementRequestSerializer implements GeneratedSerializer {
    public static final AgreementRequestSerializer instance;
    private static final SerialDescriptor descriptor;

    static {
        AgreementRequestSerializer agreementRequestSerializer = new AgreementRequestSerializer();
        instance = agreementRequestSerializer;
        // The descriptor names the serial class and is sized for exactly one element; the false
        // passed to addElement marks applicantAgreements as not optional.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.ixrevan.sns.internal.features.data.repository.applicant.data.AgreementRequest", agreementRequestSerializer, 1);
        pluginGeneratedSerialDescriptor.addElement("applicantAgreements", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        return new KSerializer[]{(KSerializer) AgreementRequest.serializers[0].getValue()};
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        Lazy[] serializers = AgreementRequest.serializers;
        List list = null;
        // Tracks whether element 0 was read; sequential decoding reads every element, so it starts
        // at 1 and only the indexed path resets it.
        int seen = 1;
        if (beginStructure.decodeSequentially()) {
            list = (List) beginStructure.decodeSerializableElement(serialDescriptor, 0, (DeserializationStrategy) serializers[0].getValue(), null);
        } else {
            boolean decoding = true;
            seen = 0;
            while (decoding) {
                int index = beginStructure.decodeElementIndex(serialDescriptor);
                // -1 is the decoder's done marker; any index other than 0 names a field this
                // structure lacks and fails.
                if (index == -1) {
                    decoding = false;
                } else if (index != 0) {
                    throw new UnknownFieldException(index);
                } else {
                    // The list read so far is passed as the previous value, so a repeated key is
                    // decoded against it.
                    list = (List) beginStructure.decodeSerializableElement(serialDescriptor, 0, (DeserializationStrategy) serializers[0].getValue(), list);
                    seen = 1;
                }
            }
        }
        beginStructure.endStructure(serialDescriptor);
        // An input with no applicantAgreements key ends here with list null and seen 0, both
        // handed to the constructor unchanged.
        return new AgreementRequest(list, seen);
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        AgreementRequest agreementRequest = (AgreementRequest) obj;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        // Always written, with no default check, because the element is required.
        beginStructure.encodeSerializableElement(serialDescriptor, 0, (SerializationStrategy) AgreementRequest.serializers[0].getValue(), agreementRequest.applicantAgreements);
        beginStructure.endStructure(serialDescriptor);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }
}
