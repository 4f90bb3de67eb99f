/*
 * Hides picture progress and shows an upload entry with the message and code zero.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

private fun ViewState.withUploadText(message: String) : ViewState {
    return copy(
        showTakePictureProgress = false,
        upload = UploadProgress(message, 0)
    )
}
