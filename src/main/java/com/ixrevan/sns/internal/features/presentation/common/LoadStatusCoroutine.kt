/*
 * Fires the camera show or hide event from the photo picker; when it returns null, nothing is
 * fired.
 */
package com.ixrevan.sns.internal.features.presentation.common

internal suspend fun ImageDocumentsViewModel.loadStatusCoroutine(show: Boolean) {
    val viewModel = this
    val event = viewModel.photoPicker.showCamera(show) ?: return
    viewModel.fireEvent(event)
}
