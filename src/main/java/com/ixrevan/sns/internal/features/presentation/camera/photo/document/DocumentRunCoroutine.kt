/*
 * Suspend block that ignores its scope and only asks the view model to start detection.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import kotlinx.coroutines.CoroutineScope

internal class DocumentRunCoroutine(private val viewModel: CameraViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.startDetection()
    }
}
