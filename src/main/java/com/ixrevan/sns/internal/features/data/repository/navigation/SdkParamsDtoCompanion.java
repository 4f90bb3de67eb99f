/*
 * Returns the shared SdkParamsDtoSerializer singleton as the KSerializer for SdkParamsDto values.
 */
package com.ixrevan.sns.internal.features.data.repository.navigation;

import kotlinx.serialization.KSerializer;

public final class SdkParamsDtoCompanion {
    public final KSerializer<SdkParamsDto> serializer() {
        return SdkParamsDtoSerializer.INSTANCE;
    }
}
