/*
 * Suspend block that ignores its scope and posts one Unit signal to the view model's capture
 * requests.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import kotlinx.coroutines.CoroutineScope

internal class SendSignalCoroutine(private val viewModel: CameraViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.captureRequests.send(Unit)
    }
}
