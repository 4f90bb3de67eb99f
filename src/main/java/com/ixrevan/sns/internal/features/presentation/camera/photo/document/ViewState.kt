/*
 * With its defaults, the camera is shown and the button is visible, with no picture progress,
 * upload or overlay.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

data class ViewState(
        val showCamera: Boolean = true,
        val showTakePictureProgress: Boolean = false,
        val upload: UploadProgress? = null,
        val showOverlay: Boolean = false,
        val isButtonVisible: Boolean = true,
) : com.ixrevan.sns.core.presentation.base.ViewState
