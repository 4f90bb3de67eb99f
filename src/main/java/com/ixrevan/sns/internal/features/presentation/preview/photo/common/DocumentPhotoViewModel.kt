package com.ixrevan.sns.internal.features.presentation.preview.photo.common

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.domain.CountriesUseCase
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdAvailabilityChecker
import com.ixrevan.sns.internal.features.presentation.common.loadDocuments
import com.ixrevan.sns.internal.features.presentation.preview.photo.BasePhotoPreviewViewModel
import com.ixrevan.sns.internal.features.presentation.utils.DocumentCaptureViewModel
import kotlinx.coroutines.launch

/**
 * A step's photo document with no screen of its own (a selfie that must be a photo...): its photo
 * from the camera or the gallery, confirmed in the preview, then the upload. The photo is of the
 * first id doc type that the applicant's document of the step takes.
 */
internal class DocumentPhotoViewModel(
    document: Document,
    savedState: SavedStateHandle,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
    appContainer: Any?,
    countriesUseCase: CountriesUseCase,
    mrtdAvailabilityChecker: MrtdAvailabilityChecker,
    documentCaptureViewModel: DocumentCaptureViewModel,
    localizedDocumentsMapper: Any?,
) : BasePhotoPreviewViewModel(
    document, savedState, commonDataSource, dynamicRepository, appContainer, documentCaptureViewModel,
    localizedDocumentsMapper, countriesUseCase, mrtdAvailabilityChecker,
) {
    /** The NFC requirement is checked and the id doc type set; a failure is the screen's error. */
    override fun onFirstAttach() {
        viewModelScope.launch {
            try {
                loadDocuments()
                val applicant = (dynamicRepository as DynamicRepository).refreshApplicant(false).successValueOrNull()
                applicant?.documentOf(document.type)?.types?.firstOrNull()?.let(documentCaptureViewModel::setIdDocType)
            } catch (e: Throwable) {
                throwError(e)
            }
        }
    }
}
