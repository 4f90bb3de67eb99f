/*
 * Serializer for location payloads, following the kotlinx.serialization generated-serializer
 * contract. A static descriptor declares three required elements. Deserialize reads them in
 * sequential or indexed mode and tracks which ones arrived in a bit mask. Serialize always writes
 * all three. The mask goes to the payload's checking constructor, which rejects incomplete input.
 */
package com.ixrevan.sns.internal.features.domain.geo;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.FloatSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class LocationPayloadSerializer implements GeneratedSerializer {

    public static final LocationPayloadSerializer INSTANCE;

    private static final SerialDescriptor descriptor;

    static {
        // The singleton must exist before the descriptor, which is built around it.
        LocationPayloadSerializer locationPayloadSerializer = new LocationPayloadSerializer();
        INSTANCE = locationPayloadSerializer;
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.ixrevan.sns.internal.features.domain.geo.EncodeLocationUseCase.LocationPayload", locationPayloadSerializer, 3);
        // The false flag marks each element required, and this order fixes the indices 0, 1 and 2
        // used throughout.
        generatedDescriptor.addElement("lat", false);
        generatedDescriptor.addElement("lon", false);
        generatedDescriptor.addElement("accuracy", false);
        descriptor = generatedDescriptor;
    }

    @Override
    public KSerializer[] childSerializers() {
        DoubleSerializer doubleSerializer = DoubleSerializer.INSTANCE;
        // Child serializers in index order: two doubles, then a float for accuracy.
        return new KSerializer[]{doubleSerializer, doubleSerializer, FloatSerializer.INSTANCE};
    }

    @Override
    public Object deserialize(Decoder decoder) {
        int mask;
        double lat;
        float accuracy;
        double lon;
        SerialDescriptor serialDescriptor = getDescriptor();
        CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
        float readAccuracy = 0.0f;
        // In sequential mode every element arrives in order, so all three are read directly and
        // the mask is 7.
        if (composite.decodeSequentially()) {
            double decodedLat = composite.decodeDoubleElement(serialDescriptor, 0);
            double decodedLon = composite.decodeDoubleElement(serialDescriptor, 1);
            lat = decodedLat;
            accuracy = composite.decodeFloatElement(serialDescriptor, 2);
            lon = decodedLon;
            mask = 7;
        } else {
            // bit mask of the elements that were present in the input
            boolean reading = true;
            // Unread elements keep 0.0 here, but their bits stay clear, so the constructor throws
            // instead of accepting them. For example, input with only lat and lon leaves mask 3.
            mask = 0;
            double readLat = 0.0d;
            double readLon = 0.0d;
            while (reading) {
                int decodeElementIndex = composite.decodeElementIndex(serialDescriptor);
                // -1 ends the structure, and any index above 2 fails with UnknownFieldException.
                if (decodeElementIndex == -1) {
                    reading = false;
                } else if (decodeElementIndex == 0) {
                    readLat = composite.decodeDoubleElement(serialDescriptor, 0);
                    mask |= 1;
                } else if (decodeElementIndex == 1) {
                    readLon = composite.decodeDoubleElement(serialDescriptor, 1);
                    mask |= 2;
                } else if (decodeElementIndex == 2) {
                    readAccuracy = composite.decodeFloatElement(serialDescriptor, 2);
                    mask |= 4;
                } else {
                    throw new UnknownFieldException(decodeElementIndex);
                }
            }
            lat = readLat;
            lon = readLon;
            accuracy = readAccuracy;
        }
        // endStructure is called after the last element and before the payload is built, so the
        // decoder can finish the object.
        composite.endStructure(serialDescriptor);
        return new LocationPayload(mask, lat, lon, accuracy);
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        LocationPayload locationPayload = (LocationPayload) value;
        SerialDescriptor serialDescriptor = getDescriptor();
        CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
        // All three elements are written unconditionally in index order, so the encoded JSON
        // always contains lat, lon and accuracy.
        composite.encodeDoubleElement(serialDescriptor, 0, locationPayload.lat);
        composite.encodeDoubleElement(serialDescriptor, 1, locationPayload.lon);
        composite.encodeFloatElement(serialDescriptor, 2, locationPayload.accuracy);
        composite.endStructure(serialDescriptor);
    }

    @Override
    public KSerializer[] typeParametersSerializers() {
        // The payload has no type parameters, so the library's default answer is used.
        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }
}
