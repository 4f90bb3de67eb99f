/*
 * Runs proof-of-address photo preview logic on top of BasePhotoPreviewViewModel. processDocument
 * first fetches through documentUseCase and may overwrite autoProceed, then hands over to the base
 * processing. onDocumentReady reads that flag to either fire PreviewEvent or finish the preview.
 * onPrepare does the base preparation before initializing the photo picker.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.poa

import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.internal.core.domain.AppContainer
import com.ixrevan.sns.internal.features.data.model.common.AgreementConfig
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.domain.ApplicantDataFetcher
import com.ixrevan.sns.internal.features.domain.CountriesUseCase
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdAvailabilityChecker
import com.ixrevan.sns.internal.features.presentation.preview.photo.BasePhotoPreviewViewModel
import com.ixrevan.sns.internal.features.presentation.utils.DocumentCaptureViewModel
import com.ixrevan.sns.internal.features.presentation.utils.PreviewEvent
import com.ixrevan.sns.internal.log.AppLogger

internal class ProofOfAddressViewModel(
    document: Document,
    savedState: SavedStateHandle,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
    appContainer: AppContainer,
    countriesUseCase: CountriesUseCase,
    documentCaptureViewModel: DocumentCaptureViewModel,
    mrtdAvailabilityChecker: MrtdAvailabilityChecker,
    private val documentUseCase: ApplicantDataFetcher,
    localizedDocumentsMapper: Any?
) : BasePhotoPreviewViewModel(
    document,
    savedState,
    commonDataSource,
    dynamicRepository,
    appContainer,
    documentCaptureViewModel,
    localizedDocumentsMapper,
    countriesUseCase,
    mrtdAvailabilityChecker
) {

    init {
        AppLogger.i("SNSProofOfAddressOld", "Proof of Address document is created")
    }

    /**
     * Starts as true, so only a successful fetch returning false switches a ready document to
     * finishing the preview.
     */
    private var autoProceed = true

    override suspend fun processDocument(
        applicantData: ApplicantData,
        agreementConfig: AgreementConfig
    ) {
        // The flag keeps its current value when the fetch fails or carries no value
        documentUseCase.fetch().onSuccess { item ->
            item.autoProceed?.let { autoProceed = it }
        }
        // Base processing runs whether the fetch succeeded or failed, since a failure only skips
        // the onSuccess block.
        super.processDocument(applicantData, agreementConfig)
    }

    override fun onDocumentReady() {
        // Example: a fetch yielding autoProceed = false leads to finishPreview; a null value or
        // failed fetch leaves the flag at true, so PreviewEvent fires.
        if (autoProceed) {
            fireEvent(PreviewEvent)
        } else {
            finishPreview()
        }
    }

    /**
     * Taken from the type value of the document passed to the constructor.
     */
    override val documentType: String
        get() = document.type.value

    override suspend fun onPrepare() {
        super.onPrepare()

        // Called only after the base preparation has finished.
        initPhotoPicker()
    }
}
