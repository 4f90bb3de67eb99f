/*
 * Holds the payment-method photos the user picked and their upload progress, and turns both into
 * one view state. Captured files arrive through onDocumentsSelected and become PhotoDocument
 * entries keyed by absolute path. Upload callbacks then patch an entry's upload state, rotation or
 * warning text by matching that entry. Upload is refused while any entry carries a warning, and a
 * DocumentSelection result fills the warnings map that later selections reuse. Once every file
 * succeeds, one more empty UploadRequest is sent before the uploaded event fires, and any error
 * clears the selection.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.upload

import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.ViewIntent
import com.ixrevan.sns.internal.core.domain.AppContainer
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.data.model.common.PhotosAmount
import com.ixrevan.sns.internal.features.data.model.common.remote.UploadRequest
import android.graphics.Bitmap
import com.ixrevan.sns.core.presentation.base.EmptyViewState
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.domain.UploadDocumentsInteractor
import com.ixrevan.sns.internal.features.domain.documents.DocumentItemStatus
import com.ixrevan.sns.internal.features.domain.documents.DocumentSelection
import com.ixrevan.sns.internal.features.domain.documents.DocumentUploadCanceled
import com.ixrevan.sns.internal.features.domain.documents.DocumentUploadResult
import com.ixrevan.sns.internal.features.domain.documents.DocumentUploadRetry
import com.ixrevan.sns.internal.features.domain.documents.DocumentUploadSkipped
import com.ixrevan.sns.internal.features.domain.documents.DocumentUploadSuccess
import com.ixrevan.sns.internal.features.domain.documents.PhotoDocument
import com.ixrevan.sns.internal.features.domain.documents.PhotosWarningsRepository
import com.ixrevan.sns.internal.features.domain.documents.StatusEmpty
import com.ixrevan.sns.internal.features.domain.utils.LogUtils
import com.ixrevan.sns.internal.features.domain.utils.TaggedLogger
import com.ixrevan.sns.internal.features.presentation.common.ImageDocumentsViewModel
import com.ixrevan.sns.internal.features.presentation.utils.BitmapsWithProperties
import com.ixrevan.sns.internal.features.presentation.utils.DocumentCaptureViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.io.File

internal class PaymentMethodUploadViewModel(
    private val document: Document,
    val photosAmount: PhotosAmount,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
    private val captureViewModel: PaymentSourceUploadViewModel,
    private val warningsRepository: PhotosWarningsRepository,
    private val uploadUseCase: UploadDocumentsInteractor,
    val appContainer: AppContainer,
    logUtils: LogUtils,
) : ImageDocumentsViewModel(commonDataSource, dynamicRepository, captureViewModel, logUtils) {

    private val log = TaggedLogger("SNSBankCardUpload", logUtils)

    /**
     * Null means nothing is selected. RemoveDoc removes the same index here and in
     * captureViewModel, so this list has to stay in the capture order.
     */
    private val selectedDocuments = MutableStateFlow<List<PhotoDocument>?>(null)
    private val isUploading = MutableStateFlow(false)
    /**
     * Anything other than ONE counts as multiple, while isTwoPhotos holds only for exactly TWO.
     */
    val hasMultiplePhotos = photosAmount != PhotosAmount.ONE
    val isTwoPhotos = photosAmount == PhotosAmount.TWO

    /**
     * Warning texts are keyed by absolute file path. The map is null until showWarnings runs and
     * is reset to null when an upload goes ahead without warnings.
     */
    private var warnings: Map<String, CharSequence?>? = null

    init {
        // The flag is pushed before setIdDocType, so the capture model knows the photo mode when
        // it gets the document type.
        captureViewModel.hasMultiplePhotos = hasMultiplePhotos
        // The payment source engine puts its own id doc type (PAYMENT_SOURCE) in place of this one.
        captureViewModel.setIdDocType(documentType)
    }

    override fun onDocumentsSelected(
        bitmaps: BitmapsWithProperties,
        capturedFiles: List<CapturedFile>
    ) {
        log.logDebug("onDocumentsSelected, $capturedFiles")
        val photos = bitmaps.photoBitmaps
        val properties = bitmaps.properties

        // An empty bitmap map drops the whole selection and sends capture back to the front side.
        if (photos.isEmpty()) {
            selectedDocuments.value = null
            captureViewModel.identitySide = IdentitySide.Front
        } else {
            // Each captured file is looked up by its path in both the bitmap and property maps.
            // Rotation falls back to 0 when no RotationProperty exists. rotationAvailable is true
            // whenever the path has any property at all, even one that is not a rotation.
            selectedDocuments.value = capturedFiles.mapNotNull { capturedFile ->

                val photo = capturedFile.file.absolutePath.let { key ->
                    PhotoDocument(
                        photo = photos[key] as? Bitmap,
                        file = capturedFile.file,
                        rotation = (properties[key] as? DocumentCaptureViewModel.RotationProperty)?.rotation ?: 0,
                        rotationAvailable = properties.containsKey(key),
                        key = key,
                        error = warnings?.get(key),
                    )
                }

                photo
            }

            if (hasMultiplePhotos) {
                captureViewModel.updateCurrentSide()
            }
        }
    }

    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> {
        // Both inputs are StateFlows with initial values, so a state is built at once and rebuilt
        // whenever either one changes.
        return combine(selectedDocuments, isUploading) { photos, isUploading ->
            buildState(
                holder = holder,
                photos = photos,
                isUploading = isUploading
            )
        }
    }

    private suspend fun buildState(holder: BaseHolder, photos: List<PhotoDocument>?, isUploading: Boolean): Any =
        UploadStateCombiner(holder, this).combine(photos, isUploading) ?: EmptyViewState

    override fun uploadDocuments() {
        log.logDebug("uploadDocuments")
        // if there is at least one file with a warning -> show warning UI for it
        val warningDocument = selectedDocuments.value?.firstOrNull { !it.error.isNullOrEmpty() }
        if (warningDocument != null) {
            viewModelScope.launch { showWarningBottomSheet(warningDocument.error!!, null) }
        } else {
            warnings = null
            super.uploadDocuments()
        }
    }

    override val documentType: String get() = "PAYMENT_METHODS"

    override fun dismissScreen() = finish()

    override fun intent(intent: ViewIntent) {
        when (intent) {
            is RemoveDoc -> {
                // The capture model and the local list both drop the same index, which keeps the
                // two in step.
                captureViewModel.removeDocAt(intent.index)
                selectedDocuments.update { current ->
                    current?.toMutableList()?.apply { removeAt(intent.index) }
                }
            }
            else -> super.intent(intent)
        }
    }

    override fun onUploadProgress(document: CapturedFile, state: DocumentItemStatus, total: Int) {
        log.logDebug("Upload progress ${document.file.absolutePath}:$state, total:$total")

        // Every progress callback marks the screen as uploading. Only the completion and error
        // paths set it back to false.
        isUploading.update { true }

        selectedDocuments.update { photos ->
            photos?.map {
                // Entries are matched by absolute path, the same key used when they were built.
                if (it.key == document.file.absolutePath) {
                    it.copy(uploadState = state)
                } else {
                    it
                }
            }
        }
    }

    override suspend fun onDocumentsUploadCompleted(result: DocumentUploadResult) {
        log.logDebug("onDocumentsUploadCompleted, $result")
        isUploading.update { false }

        when (result) {
            is DocumentUploadSuccess -> {
                // all files are uploaded, finish the payment method step
                val error = uploadUseCase(UploadRequest()).exceptionOrNull()
                if (error != null) {
                    onDocumentsUploadError("PAYMENT_METHODS", error)
                    return
                }
                captureViewModel.onUploadFinished()
                fireEvent(DocumentUploadedEvent(document))
            }
            is DocumentSelection -> showWarnings(result)
            is DocumentUploadCanceled, is DocumentUploadSkipped, is DocumentUploadRetry -> Unit
        }
    }

    override fun onDocumentsUploadError(doc: String, error: Throwable) {
        log.logError("onDocumentsUploadError", error)
        isUploading.update { false }
        // The refused files go, so that others can be picked.
        captureViewModel.onUploadFinished()
        // Setting the selection to null also empties the photo list in the view state.
        selectedDocuments.value = null
        throwError(error, doc)
    }

    override fun onPhotoRotationChanged(rotation: Int, file: File) {
        selectedDocuments.update { photos ->
            photos?.map {
                // This match compares File objects rather than the path key.
                if (it.file == file) {
                    it.copy(rotation = rotation)
                } else {
                    it
                }
            }
        }
    }

    private suspend fun showWarnings(documents: DocumentSelection) {
        log.logDebug("Show warnings")
        // If the lookup fails, getOrNull leaves warnings null, so every entry below loses its
        // warning.
        warnings = warningsRepository.pickKeyOrDefault(
            config = captureViewModel.config,
            selection = documents,
            strings = getStrings()
        ).getOrNull()

        selectedDocuments.update { photos ->
            photos?.map {
                // Every entry gets its warning from the map, or null when its path is absent. Its
                // upload state is also reset to StatusEmpty, so nothing still shows as in
                // progress.
                it.copy(error = warnings?.get(it.key), uploadState = StatusEmpty)
            }
        }
    }
}
