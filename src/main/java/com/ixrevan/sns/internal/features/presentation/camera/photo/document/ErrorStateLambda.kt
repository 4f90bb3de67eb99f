/*
 * Hides picture progress and rebuilds any existing upload entry with its text and this error code.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

private fun ViewState.withErrorCode(errorCode: Int): ViewState {
    return copy(
        showTakePictureProgress = false,
        upload = upload?.let { UploadProgress(it.text, errorCode) }
    )
}
