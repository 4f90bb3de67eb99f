/*
 * Returns the shared serializer singleton for ServerNavigationStateDto, for callers that encode or
 * decode that type.
 */
package com.ixrevan.sns.internal.features.data.repository.navigation;

import kotlinx.serialization.KSerializer;

public final class ServerNavigationStepCompanion {
    public final KSerializer<ServerNavigationStateDto> serializer() {
        return ServerNavigationStateDtoSerializer.INSTANCE;
    }
}
