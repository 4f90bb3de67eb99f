package com.ixrevan.sns.internal.features.presentation.camera.photo.document

/**
 * Every field has a default, so AutoCaptureHint() builds a non-loading hint in the DEFAULT state.
 */
data class AutoCaptureHint(val hint: String = "", val loading: Boolean = false, val state: SNSPhotoDocumentPickerViewModel.AutoCaptureHint.State = SNSPhotoDocumentPickerViewModel.AutoCaptureHint.State.DEFAULT)
