/*
 * Serializable latitude, longitude and accuracy record that the location encoder turns into JSON
 * before encryption.
 */
package com.ixrevan.sns.internal.features.domain.geo;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class LocationPayload {

    public static final LocationPayloadCompanion Companion = new LocationPayloadCompanion();
    public final double lat;
    public final double lon;
    public final float accuracy;

    /**
     * Deserialization constructor: each set bit in seenMask marks an element that was read. For
     * example, mask 5 has lat and accuracy but not lon, so it throws a missing-field error.
     */
    public LocationPayload(int seenMask, double lat, double lon, float accuracy) {
        // all three elements are required
        if (7 != (seenMask & 7)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 7, LocationPayloadSerializer.INSTANCE.getDescriptor());
        }
        this.lat = lat;
        this.lon = lon;
        this.accuracy = accuracy;
    }

    public LocationPayload(double lat, double lon, float accuracy) {
        this.lat = lat;
        this.lon = lon;
        this.accuracy = accuracy;
    }
}
