/*
 * Handles a failed camera upload. It logs the error, clears the in-progress flag and the upload
 * state, and hides the state. It then either finishes capture or hands the error and file URL to
 * throwError.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.core.common.ErrorMessages
import com.ixrevan.sns.internal.features.data.model.common.ErrorInfo2
import com.ixrevan.sns.internal.features.domain.documents.DocumentCaptureResult
import com.ixrevan.sns.internal.features.domain.SidenessResult
import com.ixrevan.sns.internal.log.AppLogger

private fun CameraViewModel.onUploadFailed(throwable: Throwable, fileUrl: String) {
    AppLogger.d("DocCapture", "camera upload failed", throwable)
    uploadInProgress = false
    uiState.value = uiState.value.copy(uploadState = null)
    updateState(transform = HideStateAction(null))

    val viewModel = docCaptureViewModel

    // Finishing requires both a capture view model and an error that ErrorMessages maps to
    // ErrorInfo2. Any other case passes the error on.
    if (viewModel != null && ErrorMessages.getErrorInfo(throwable, null) is ErrorInfo2) {
        // Finish with the sideness already known to the capture view model.
        val sideness = SidenessResult(viewModel.savedState.sideness)
        finish(result = DocumentCaptureResult(viewModel.pickerResults2, sideness))
    } else {
        throwError(throwable, fileUrl)
    }
}
