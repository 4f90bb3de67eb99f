/*
 * Companion accessor returning the singleton serializer that the location encoder uses for
 * payloads.
 */
package com.ixrevan.sns.internal.features.domain.geo;

import kotlinx.serialization.KSerializer;

public final class LocationPayloadCompanion {
    public final KSerializer<LocationPayload> serializer() {
        return LocationPayloadSerializer.INSTANCE;
    }
}
