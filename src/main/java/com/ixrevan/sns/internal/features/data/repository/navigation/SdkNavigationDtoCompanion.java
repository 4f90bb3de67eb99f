/*
 * Returns the shared SdkNavigationDtoSerializer singleton as the KSerializer for SdkNavigationDto
 * values.
 */
package com.ixrevan.sns.internal.features.data.repository.navigation;

import kotlinx.serialization.KSerializer;

public final class SdkNavigationDtoCompanion {
    public final KSerializer<SdkNavigationDto> serializer() {
        return SdkNavigationDtoSerializer.INSTANCE;
    }
}
