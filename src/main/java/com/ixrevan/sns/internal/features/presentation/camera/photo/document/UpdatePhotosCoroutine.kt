/*
 * Runs after a side is captured: it either switches the document to its back side and restarts
 * capture, or clears the captured files and submits the document.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.presentation.utils.DocumentCaptureViewModel
import kotlinx.coroutines.CoroutineScope

internal class UpdatePhotosCoroutine(private val backSide: Boolean, private val viewModel: CameraViewModel, private val document: DocumentCaptureViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (backSide) {
            document.setIdentitySide(IdentitySide.Back)
            // The settings are applied after the side is switched and before capture restarts.
            viewModel.applySideSettings(document.sideSettings.current())
            viewModel.restartCapture()
        } else {
            document.setCapturedFiles(document.capturedFiles().map { it.cleared() })
            viewModel.submitDocument(document)
        }
    }
}
