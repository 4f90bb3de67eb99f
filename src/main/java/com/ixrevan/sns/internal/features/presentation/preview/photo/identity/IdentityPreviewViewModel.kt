package com.ixrevan.sns.internal.features.presentation.preview.photo.identity

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.R
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.domain.CountriesUseCase
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdAvailabilityChecker
import com.ixrevan.sns.internal.features.presentation.common.ImageSourcePickerEvent
import com.ixrevan.sns.internal.features.presentation.preview.photo.BasePhotoPreviewViewModel
import com.ixrevan.sns.internal.features.presentation.utils.BitmapsWithProperties
import kotlinx.coroutines.launch

/**
 * The identity step: the document selector, then the front (and the back of a two-sided
 * document) from the camera or the gallery, each confirmed in the preview, then the upload.
 */
internal class IdentityPreviewViewModel(
    document: Document,
    savedState: SavedStateHandle,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
    appContainer: Any?,
    countriesUseCase: CountriesUseCase,
    mrtdAvailabilityChecker: MrtdAvailabilityChecker,
    override val documentCaptureViewModel: IdentityCaptureViewModel,
    val keyResolver: Any?,
) : BasePhotoPreviewViewModel(
    document, savedState, commonDataSource, dynamicRepository, appContainer, documentCaptureViewModel, null,
    countriesUseCase, mrtdAvailabilityChecker,
) {
    /** Opens the document selector ([country]: its prefill). */
    fun requestDocument(country: String?) = fireEvent(SelectorRequestEvent(document.type.value, country))

    /** Offers the sources (camera or gallery) for the current side. */
    fun requestSource() = fireEvent(ImageSourcePickerEvent(R.id.sns_primary_button))

    suspend fun restartFlow() = documentCaptureViewModel.captureSide(null)

    fun startEkyc(country: String, ekycSourceId: String) = fireEvent(OpenEkycEvent(document, country, ekycSourceId))

    /** A confirmed front of a two-sided document asks for the back; otherwise the files go up. */
    override fun onDocumentsSelected(bitmaps: BitmapsWithProperties, capturedFiles: List<CapturedFile>) {
        documentCaptureViewModel.updateCurrentSide()
        if (documentCaptureViewModel.identitySide == IdentitySide.Back) {
            viewModelScope.launch { documentCaptureViewModel.captureSide(IdentitySide.Back) }
        } else {
            uploadDocuments()
        }
    }
}
