/*
 * Companion accessor that returns the shared serializer singleton for the fisherman simulation
 * configuration DTO.
 */
package com.ixrevan.sns.internal.features.domain.fisherman;

import kotlinx.serialization.KSerializer;

public final class FishermanSimulationConfigCompanion {
    public final KSerializer<FishermanSimulationConfigDto> serializer() {
        return FishermanSimulationConfigDtoSerializer.INSTANCE;
    }
}
