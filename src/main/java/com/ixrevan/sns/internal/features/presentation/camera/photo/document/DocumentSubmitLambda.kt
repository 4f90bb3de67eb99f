/*
 * Suspending wrapper that submits a captured document. It passes the utils view model and captured
 * file to CameraViewModel.submitDocument and returns its result.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.presentation.utils.DocumentCaptureViewModel

internal class DocumentSubmitLambda(
    private val owner: CameraViewModel,
    private val utils: DocumentCaptureViewModel,
    private val documentType: CapturedFile,
) {

    suspend fun invoke() = owner.submitDocument(utils, documentType)
}
