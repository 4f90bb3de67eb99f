/*
 * Starts the engine's upload with the view model's completion, error and progress hooks as
 * callbacks.
 */
package com.ixrevan.sns.internal.features.presentation.common

internal suspend fun ImageDocumentsViewModel.uploadDocumentsCoroutine() {
    photoPicker.uploadDocuments(
        ::onDocumentsUploadCompleted,
        { error, message -> onDocumentsUploadError(message, error) },
        ::onUploadProgress,
    )
}
