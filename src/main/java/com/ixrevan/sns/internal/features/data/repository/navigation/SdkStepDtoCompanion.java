/*
 * Returns the shared SdkStepDtoSerializer singleton as the KSerializer for SdkStepDto values.
 */
package com.ixrevan.sns.internal.features.data.repository.navigation;

import kotlinx.serialization.KSerializer;

public final class SdkStepDtoCompanion {
    public final KSerializer<SdkStepDto> serializer() {
        return SdkStepDtoSerializer.INSTANCE;
    }
}
