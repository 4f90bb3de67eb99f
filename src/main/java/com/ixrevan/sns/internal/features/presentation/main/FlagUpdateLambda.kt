/*
 * Produces a copy of a camera state whose enabled flag is replaced by the value fixed at
 * construction.
 */
package com.ixrevan.sns.internal.features.presentation.main

import com.ixrevan.sns.internal.features.presentation.camera.CameraState

internal class FlagUpdateLambda(
    private val enabled: Boolean
) {
    suspend operator fun invoke(configData: CameraState): CameraState {
        return configData.copy(isEnabled = enabled)
    }
}
