package com.ixrevan.sns.internal.features.presentation.common

import com.ixrevan.sns.internal.features.domain.documents.DocumentFileInfo
import com.ixrevan.sns.internal.features.domain.documents.DocumentSource

internal suspend fun submitDocumentCoroutine(viewModel: BasePhotoDocumentFragment, document: DocumentSource, helperViewModel: BasePhotoDocumentFragment) {
    try {
        val fileInfo = document as DocumentFileInfo
        // Rotation is applied only when both rotation and file are set, and before the picker
        // results are read.
        if (fileInfo.rotation != null && fileInfo.file != null) {
            helperViewModel.photoPicker.onPhotoRotationChanged(fileInfo.rotation, fileInfo.file)
        }
        val result = helperViewModel.photoPicker.onPickerResult()
        val pickerResults2 = helperViewModel.photoPicker.getPickerResults2()
        helperViewModel.submitDocuments(result, pickerResults2)
    } finally {
        // The progress indicator is hidden even if the cast, the picker calls or the submission
        // throw; the exception still propagates.
        viewModel.showProgress(false)
    }
}
