/*
 * Hands out the single shared serializer instance for IdDocSetDto to serialization callers.
 */
package com.ixrevan.sns.internal.features.data.repository.navigation;

import kotlinx.serialization.KSerializer;

public final class IdDocSetDtoCompanion {
    public final KSerializer<IdDocSetDto> serializer() {
        return IdDocSetDtoSerializer.INSTANCE;
    }
}
