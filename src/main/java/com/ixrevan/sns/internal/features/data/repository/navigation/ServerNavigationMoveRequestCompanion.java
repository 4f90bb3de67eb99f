/*
 * Supplies the shared serializer singleton for ServerNavigationMoveRequest, which carries one
 * nullable version string.
 */
package com.ixrevan.sns.internal.features.data.repository.navigation;

import kotlinx.serialization.KSerializer;

public final class ServerNavigationMoveRequestCompanion {
    public final KSerializer<ServerNavigationMoveRequest> serializer() {
        return ServerNavigationMoveRequestSerializer.INSTANCE;
    }
}
