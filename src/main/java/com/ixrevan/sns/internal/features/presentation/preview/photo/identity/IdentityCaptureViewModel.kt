package com.ixrevan.sns.internal.features.presentation.preview.photo.identity

import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.internal.core.common.BitmapOrientationDetector
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.domain.CountriesUseCase
import com.ixrevan.sns.internal.features.domain.DocumentCaptureInteractor
import com.ixrevan.sns.internal.features.domain.DocumentDataSource
import com.ixrevan.sns.internal.features.domain.DocumentResolver
import com.ixrevan.sns.internal.features.domain.DocumentSidenessResolver
import com.ixrevan.sns.internal.features.domain.ExifRotator
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdChecker
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdErrorResolver
import com.ixrevan.sns.internal.features.domain.utils.LogUtils
import com.ixrevan.sns.internal.features.presentation.utils.DocumentCaptureViewModel
import com.ixrevan.sns.internal.features.presentation.utils.DocumentFlowCallbacks
import com.ixrevan.sns.internal.features.presentation.utils.DocumentSideState

/** The screen that hosts an identity capture (its view model). */
internal typealias DocumentCaptureHost = DocumentFlowCallbacks

/**
 * The capture engine of an identity document: the country and id doc type come from the document
 * selector, then each side is picked (camera or gallery) for them.
 */
internal class IdentityCaptureViewModel(
    document: Document,
    savedState: SavedStateHandle,
    dynamicRepository: DynamicDataSource,
    sidenessResolver: DocumentSidenessResolver,
    exifRotator: ExifRotator,
    dataSource: DocumentDataSource,
    orientationDetector: BitmapOrientationDetector,
    countriesUseCase: CountriesUseCase,
    mrtdErrorResolver: MrtdErrorResolver,
    mrtdChecker: MrtdChecker,
    val documentResolver: DocumentResolver,
    val documentCaptureInteractor: DocumentCaptureInteractor,
    logger: LogUtils,
    sideState: DocumentSideState,
) : DocumentCaptureViewModel(
    document, savedState, dynamicRepository, sidenessResolver, exifRotator, dataSource, orientationDetector,
    countriesUseCase, logger, mrtdErrorResolver, mrtdChecker, sideState,
) {
    val host: DocumentCaptureHost? get() = callback

    /** True once a side has been picked: the capture is under way. */
    fun isCameraAvailable(): Boolean = currentResults.isNotEmpty()

    /** The app fixed the document for this step (a preferred definition). */
    fun hasFixedDocument(): Boolean = SNSCore.getPreferredDocumentsDefinitions()?.containsKey(document.type.value) == true

    private var selectedIdDocType: String?
        get() = savedState["KEY_IDENTITY_ID_DOC_TYPE"]
        set(value) { savedState["KEY_IDENTITY_ID_DOC_TYPE"] = value }

    /**
     * Picks [side] (null: from the start): without a chosen document the selector comes first,
     * then the sources for the side.
     */
    suspend fun captureSide(side: IdentitySide?) {
        side?.let { identitySide = it }
        val host = host as? IdentityPreviewViewModel ?: return
        if (country == null || selectedIdDocType == null) host.requestDocument(country) else host.requestSource()
    }

    /** The selector's choice: its sideness is resolved and the front is picked. */
    suspend fun selectDocumentType(country: String, idDocType: String) {
        this.country = country
        selectedIdDocType = idDocType
        setIdDocType(idDocType)
        sideness = sidenessResolver.resolveSideness(document, country, idDocType)
        captureSide(IdentitySide.Front)
    }

    /** Drops the choice and the picked sides, and starts again with the selector. */
    suspend fun loadDocuments(keepCountry: Boolean) {
        if (!keepCountry) country = null
        selectedIdDocType = null
        pickerResults = ArrayList()
        captureSide(IdentitySide.Front)
    }
}
