/*
 * Suspend block that ignores its scope and passes the camera source to the view model's recording
 * error handler.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.core.presentation.camera.CameraFrameSource
import com.ixrevan.sns.internal.core.presentation.camera.RecordingError
import kotlinx.coroutines.CoroutineScope

internal class CameraCoroutine(private val viewModel: CameraViewModel, private val camera: CameraFrameSource) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Throws ClassCastException if the source does not also implement RecordingError.
        viewModel.handleRecordingError(camera as RecordingError)
    }
}
