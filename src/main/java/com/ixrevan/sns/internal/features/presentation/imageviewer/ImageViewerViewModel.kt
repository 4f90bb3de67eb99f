package com.ixrevan.sns.internal.features.presentation.imageviewer

import android.graphics.Bitmap
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.internal.core.common.decodeImageFile
import com.ixrevan.sns.internal.core.common.renderPdfPage
import com.ixrevan.sns.internal.core.common.rotated
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.domain.documents.DocumentFileInfo
import com.ixrevan.sns.internal.features.presentation.utils.ImageDecodeErrorLogger
import com.ixrevan.sns.internal.features.presentation.utils.PdfDecodeErrorLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/** The image that the viewer shows, turned as the applicant turned it. */
internal data class ImageViewerState(val bitmap: Bitmap)

/**
 * The viewer of a document file that a screen already holds (a filled file field): its image, or
 * the first page of a PDF, turned by the file's rotation. A file that can't be shown is the
 * screen's error, logged and reported; the viewer keeps it (its close goes back).
 */
internal class ImageViewerViewModel(
    val arguments: Bundle?,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
) : BaseViewModel<ImageViewerState>(commonDataSource, dynamicRepository) {

    private val image: DocumentFileInfo? get() = arguments?.getParcelable(ARG_IMAGE)

    override val documentType: String get() = arguments?.getString(ARG_DOC_SET_TYPE) ?: "TYPE_UNKNOWN"

    private val isPdf: Boolean get() = image?.file?.extension.equals("pdf", true)

    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> = flow<Any> {
        val file = image?.file ?: throw IllegalArgumentException("No file to show")
        val bitmap = (if (isPdf) file.renderPdfPage(1920, 0) else file.decodeImageFile(1920))
            ?: throw IllegalStateException("Can't decode ${file.name}")
        val rotation = image?.rotation ?: 0
        emit(ImageViewerState(bitmap.rotated(rotation)))
    }.flowOn(Dispatchers.IO).catch(errorCollector())

    /** A file that couldn't be shown goes to the service log. */
    fun reportFailure(error: Throwable) =
        if (isPdf) PdfDecodeErrorLogger(error).log(viewModelScope) else ImageDecodeErrorLogger(error).log(viewModelScope)

    companion object {
        const val ARG_IMAGE = "image_data"
        const val ARG_DOC_SET_TYPE = "arg_iddocsettype"
    }
}
