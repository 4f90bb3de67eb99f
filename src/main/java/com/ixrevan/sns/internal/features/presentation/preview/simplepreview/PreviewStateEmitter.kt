/*
 * Builds the preview state as a suspend flow body. It takes the document file from the view model,
 * derives a MIME type from the file's extension, and renders or decodes a bitmap on the IO
 * dispatcher. It then pairs that bitmap with two localized labels and emits a single
 * NormalPreviewState per call.
 */
package com.ixrevan.sns.internal.features.presentation.preview.simplepreview

import android.net.Uri
import android.webkit.MimeTypeMap
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.internal.core.common.decodeImageFile
import com.ixrevan.sns.internal.core.common.renderPdfPage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class PreviewStateEmitter(
    private val dynamicStrings: BaseHolder,
    private val viewModel: SimplePreviewViewModel
) : suspend (FlowCollector<PreviewState>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<PreviewState>) {
        val bitmap = withContext(Dispatchers.IO) {
            val file = viewModel.documentUseCase?.file

            // The extension comes from the file URI and is mapped to a MIME type; for example
            // "scan.pdf" gives "application/pdf". An unknown extension or a missing mapping leaves
            // fileType null.
            val fileType = file?.let { MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()) }
                ?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) }

            when {
                fileType == "application/pdf" -> file?.renderPdfPage(1920, 0)
                // Any file that is not a PDF, including one whose MIME type is null, goes to image
                // decoding.
                file != null -> withContext(Dispatchers.IO) {
                    file.decodeImageFile(1920)
                }

                else -> null
            }
        }


        // If there are no localized strings, both labels are null, and the state is still emitted
        // with null labels.
        val strings = dynamicStrings.localizedStrings
        // The first value is the confirm label, and it becomes continueButton even though the
        // variable is named cancelBtn.
        val (cancelBtn, retakeBtn) = strings?.getString("sns_preview_general_action_confirm") to
            strings?.getString("sns_preview_general_action_retake")

        val state = NormalPreviewState(
            bitmap = bitmap,
            continueButton = cancelBtn,
            retakeButton = retakeBtn
        )
        // This runs even when bitmap is null, which happens when there is no file, so the screen
        // always gets a state.
        collector.emit(state)
    }

}
