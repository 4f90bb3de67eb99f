/*
 * Copies an image picked from the gallery into a temporary file and hands it to the photo picker.
 * The copy is a file-scheme URI, and it is passed on with the current document's type.
 */
package com.ixrevan.sns.internal.features.presentation.common

import android.content.Context
import android.net.Uri
import com.ixrevan.sns.internal.core.common.MapUtils
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.log.AppLogger
import java.io.File

internal suspend fun ImageDocumentsViewModel.galleryImagePickedCoroutine(context: Context, fileName: String, uri: Uri) {
    val viewModel = this
    viewModel.showProgress(true)
    val file = MapUtils.copyToTempFile(context, uri, fileName)
    viewModel.logger.logDebug("SNSImageDocumentsAwareViewModel", "onGalleryImagePicked: temp file uri - $file")
    // If the copy fails, the loading state is set from whether the picker holds no results yet,
    // and the function returns.
    if (file == null) return viewModel.setLoading(viewModel.photoPicker.currentResults.isEmpty())
    if (!file.path.isNullOrEmpty() && file.scheme?.startsWith("file") == true) {
        try {
            val file2 = File(file.toString().replace("file://", ""))
            viewModel.photoPicker.onPickerResult(CapturedFile(file2, null, docType = viewModel.photoPicker.document.type))
        } catch (th: Throwable) {
            // On failure, the exception is logged and the progress shown at the start is hidden.
            AppLogger.e("SNSImageDocumentsAwareViewModel", th.message ?: "", th)
            viewModel.showProgress(false)
        }
    }
}
