/*
 * Suspend block that ignores its scope and only asks the view model to start the camera.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import kotlinx.coroutines.CoroutineScope

internal class CameraRunCoroutine(private val viewModel: CameraViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.startCamera()
    }
}
