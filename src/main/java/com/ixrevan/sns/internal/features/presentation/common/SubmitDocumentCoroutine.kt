/*
 * Submits the picked document to onDocumentsSelected, together with the picker's properties and
 * results. A rotated source that carries both a rotation and a file first updates the picker's
 * rotation.
 */
package com.ixrevan.sns.internal.features.presentation.common

import com.ixrevan.sns.internal.features.domain.documents.DocumentRotated
import com.ixrevan.sns.internal.features.domain.documents.DocumentSource

internal suspend fun ImageDocumentsViewModel.submitDocumentCoroutine(document: DocumentSource) {
    val viewModel = this
    val helperViewModel = this
    try {
        if (document is DocumentRotated && document.rotation != null && document.file != null) {
            helperViewModel.photoPicker.onPhotoRotationChanged(document.rotation, document.file)
        }
        val result = helperViewModel.photoPicker.properties()
        val pickerResults2 = helperViewModel.photoPicker.pickerResults2
        helperViewModel.onDocumentsSelected(result, pickerResults2)
    } finally {
        viewModel.showProgress(false)
    }
}
