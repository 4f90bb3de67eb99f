package com.ixrevan.sns.internal.features.presentation.preview.photo

import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.EmptyScreen
import com.ixrevan.sns.internal.features.data.model.common.AgreementConfig
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.internal.features.data.model.common.DocConfig
import com.ixrevan.sns.internal.features.domain.CountriesUseCase
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdAvailabilityChecker
import com.ixrevan.sns.internal.features.domain.documents.DocumentUploadResult
import com.ixrevan.sns.internal.features.domain.utils.LogUtils
import com.ixrevan.sns.internal.features.presentation.common.ImageDocumentsViewModel
import com.ixrevan.sns.internal.features.presentation.preview.DocumentUploadedEvent
import com.ixrevan.sns.internal.features.presentation.utils.DocumentCaptureViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import java.io.File

/**
 * The view model of a step's photo document (identity, generic document, old proof of address):
 * the image-document flow over [documentCaptureViewModel], finishing the step once the files are
 * uploaded; an uploaded document with a chip to read opens the chip read first, where NFC can
 * read it. The container and the document texts (arguments 5 and 7) come with the preview texts,
 * which stay out of the build.
 */
internal abstract class BasePhotoPreviewViewModel(
    val document: Document,
    val savedState: SavedStateHandle,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
    val appContainer: Any?,
    open val documentCaptureViewModel: DocumentCaptureViewModel,
    val localizedDocumentsMapper: Any?,
    val countriesUseCase: CountriesUseCase,
    val mrtdAvailabilityChecker: MrtdAvailabilityChecker,
) : ImageDocumentsViewModel(commonDataSource, dynamicRepository, documentCaptureViewModel, LogUtils()) {

    override val documentType: String get() = document.type.value

    /** Whether the screen has started its document flow (kept in the saved state). */
    var flowStarted: Boolean
        get() = savedState["KEY_FLOW_STARTED"] ?: false
        set(value) { savedState["KEY_FLOW_STARTED"] = value }

    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> = flowOf(EmptyScreen)

    override fun dismissScreen() = finish()

    /** Prepares the step's document from the applicant's data and the config (the screen's start). */
    open suspend fun onPrepare() {
        val holder = dataFlow.first { it.applicant != null }
        processDocument(holder.applicant!!, holder.config ?: AgreementConfig())
    }

    open suspend fun processDocument(applicantData: ApplicantData, agreementConfig: AgreementConfig) = onDocumentReady()

    /** The document is ready; a subclass may start its capture ([PreviewEvent]). */
    open fun onDocumentReady() {}

    /** The document's capture waits for the screen's button. */
    fun finishPreview() = showProgress(false)

    suspend fun initPhotoPicker() = documentCaptureViewModel.initPhotoPicker()

    /** The step's files are on the server: the host hears of it and moves on, after the chip read if there is one. */
    override suspend fun onDocumentsUploadCompleted(result: DocumentUploadResult) {
        showProgress(false)
        val mrtd = result.mrtdConfig
        fireEvent(if (mrtd != null && mrtdAvailabilityChecker.checkAvailability(mrtd)) MrtdReadEvent(mrtd) else DocumentUploadedEvent(document))
    }

    /** The chip read after the upload is over (read, skipped or left): the step is done. */
    fun onMrtdReadFinished() = fireEvent(DocumentUploadedEvent(document))

    /** The upload failed: the refused files go, so that others can be picked, and the error is the screen's. */
    override fun onDocumentsUploadError(message: String, error: Throwable) {
        showProgress(false)
        documentCaptureViewModel.onUploadFinished()
        throwError(error)
    }

    override fun onPhotoRotationChanged(position: Int, file: File) {}
}

/** Opens the chip read of an uploaded document ([config]: how it is read). */
internal data class MrtdReadEvent(val config: DocConfig) : ViewEvent
