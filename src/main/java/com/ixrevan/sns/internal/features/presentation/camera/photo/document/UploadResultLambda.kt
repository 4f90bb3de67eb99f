/*
 * Logs a document upload result and finishes the camera flow with a DocumentCaptureResult. That
 * result is built from the capture view model's pickerResults2 and the upload result.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.features.domain.documents.DocumentCaptureResult
import com.ixrevan.sns.internal.features.domain.documents.DocumentUploadResult
import com.ixrevan.sns.internal.features.presentation.utils.DocumentCaptureViewModel
import com.ixrevan.sns.internal.log.AppLogger

private fun CameraViewModel.onUploadResult(uploadResult: DocumentUploadResult, viewModel: DocumentCaptureViewModel) {
    AppLogger.d("DocCapture", "camera upload result: $uploadResult", null)
    finish(result = DocumentCaptureResult(viewModel.pickerResults2, uploadResult))
}
