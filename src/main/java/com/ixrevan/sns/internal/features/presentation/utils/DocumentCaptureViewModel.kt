package com.ixrevan.sns.internal.features.presentation.utils

import android.graphics.BitmapFactory
import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.internal.core.common.BitmapOrientationDetector
import com.ixrevan.sns.internal.features.data.model.common.ApplicantDocument
import com.ixrevan.sns.internal.features.data.model.common.DocConfig
import com.ixrevan.sns.internal.features.data.model.common.remote.DocumentMeta
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdChecker
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdErrorResolver
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.internal.core.common.decodeImageFile
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.DocumentMetadata
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.data.model.common.AppConfig
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.domain.CountriesUseCase
import com.ixrevan.sns.internal.features.domain.DocumentDataSource
import com.ixrevan.sns.internal.features.domain.DocumentSidenessResolver
import com.ixrevan.sns.internal.features.domain.ExifRotator
import com.ixrevan.sns.internal.features.domain.UploadCallback
import com.ixrevan.sns.internal.features.domain.UploadTracker
import com.ixrevan.sns.internal.features.domain.documents.DocumentCaptureRequest
import com.ixrevan.sns.internal.features.domain.documents.DocumentItemStatus
import com.ixrevan.sns.internal.features.domain.documents.DocumentSideness
import com.ixrevan.sns.internal.features.domain.documents.DocumentUploadResult
import com.ixrevan.sns.internal.features.domain.documents.DocumentUploadSuccess
import com.ixrevan.sns.internal.features.domain.documents.PhotoPickerRequestAction
import com.ixrevan.sns.internal.features.domain.utils.LogUtils
import java.io.File
import kotlin.coroutines.cancellation.CancellationException

/**
 * The capture/upload engine behind an image-document screen: it keeps the files picked for the
 * step (with their sides and rotations) in the saved state, asks for the capture of each side,
 * hands picked files to [callback] and uploads them to the applicant's documents with progress.
 * A photo that the [orientationDetector] finds turned is turned upright; after an upload the
 * [mrtdChecker] says whether the document's chip is to be read.
 */
internal open class DocumentCaptureViewModel(
    val document: Document,
    val savedState: SavedStateHandle,
    val dynamicRepository: DynamicDataSource,
    val sidenessResolver: DocumentSidenessResolver,
    val exifRotator: ExifRotator,
    val dataSource: DocumentDataSource,
    val orientationDetector: BitmapOrientationDetector,
    val countriesUseCase: CountriesUseCase,
    val logger: LogUtils,
    val mrtdErrorResolver: MrtdErrorResolver,
    val mrtdChecker: MrtdChecker,
    val sideState: DocumentSideState,
) {
    /** The screen's view model, which hears the picked documents. */
    var callback: DocumentFlowCallbacks? = null

    /** Whether one side may take several photos (pages). */
    var hasMultiplePhotos = false

    private var idDocType: String? = savedState[KEY_ID_DOC_TYPE]

    var country: String?
        get() = savedState[KEY_COUNTRY]
        set(value) { savedState[KEY_COUNTRY] = value }

    var sideness: DocumentSideness
        get() = savedState[KEY_SIDENESS] ?: DocumentSideness.UNKNOWN
        set(value) { savedState[KEY_SIDENESS] = value }

    @set:JvmName("updateIdentitySide")
    var identitySide: IdentitySide
        get() = savedState[KEY_SIDE] ?: IdentitySide.Front
        set(value) { savedState[KEY_SIDE] = value }

    /** The files picked so far, in order (kept in the saved state). */
    var pickerResults: MutableList<CapturedFile>
        get() = savedState.get<ArrayList<CapturedFile>>(KEY_RESULTS) ?: ArrayList()
        set(value) { savedState[KEY_RESULTS] = ArrayList(value) }

    val currentResults: List<CapturedFile> get() = pickerResults

    val pickerResults2: List<CapturedFile> get() = pickerResults.toList()

    /** The rotation chosen in the preview for each file, by absolute path. */
    private var rotations: HashMap<String, Int>
        get() = savedState[KEY_ROTATIONS] ?: HashMap()
        set(value) { savedState[KEY_ROTATIONS] = value }

    /** The SDK's config for the applicant, once loaded. */
    val config: AppConfig? get() = (dynamicRepository as? DynamicRepository)?.state?.value?.config?.getOrNull()

    /** The upload progress of each file, in percent. */
    val uploadTracker = UploadTracker(document.type.value)

    open fun setIdDocType(str: String) {
        idDocType = str
        savedState[KEY_ID_DOC_TYPE] = str
    }

    fun getIdDocType2(): String = idDocType ?: "OTHER"

    fun setIdentitySide(side: IdentitySide) {
        identitySide = side
    }

    /**
     * Resolves the sideness of the document for the chosen country and id doc type; throws the
     * NFC error when the step requires a chip read that this device can't do.
     */
    suspend fun initPhotoPicker() {
        val applicant = (dynamicRepository as DynamicRepository).refreshApplicant(false).successValueOrNull()
        applicant?.let { mrtdErrorResolver.resolve(document, it.applicantId()) }?.let { throw it }
        if (sideness == DocumentSideness.UNKNOWN && country != null) {
            sideness = sidenessResolver.resolveSideness(document, country, idDocType)
        }
    }

    /**
     * The side to capture next: the back once a front is there and the document has two sides (or
     * the screen takes several photos).
     */
    fun updateCurrentSide() {
        val results = pickerResults
        identitySide = if (results.any { it.isFront } && (sideness == DocumentSideness.DOUBLE || hasMultiplePhotos) &&
            results.none { it.side == IdentitySide.Back }
        ) IdentitySide.Back else IdentitySide.Front
    }

    /** Opens the capture of the current side ([retake]: the same side again). */
    open suspend fun showCamera(retake: Boolean): ViewEvent? {
        if (!retake) updateCurrentSide()
        return PhotoPickerRequestAction(
            DocumentCaptureRequest(
                isSeamless = false,
                document = document,
                sides = listOf(identitySide),
                galleryAvailable = true,
                onlyIdDoc = idDocType,
                preferredMode = null,
                isRetake = retake,
                countryCode = country,
                allowInPlaceUpload = false,
            )
        )
    }

    /** A picked file (camera or gallery); null: nothing picked. */
    suspend fun onPickerResult(file: CapturedFile?) {
        if (file == null) {
            callback?.setLoading(pickerResults.isEmpty())
            return
        }
        val side = file.side ?: identitySide
        detectRotation(file.file)
        pickerResults = pickerResults.apply { add(CapturedFile(file.file, file.original, side, file.docType)) }
        callback?.onDocumentsPicked(properties(), pickerResults2)
    }

    /** The files of a capture that took several sides. */
    suspend fun onPickerResults(metadata: DocumentMetadata) {
        if (metadata.files.isEmpty()) return onPickerResult(null)
        pickerResults = pickerResults.apply { addAll(metadata.files) }
        callback?.onDocumentsPicked(properties(), pickerResults2)
    }

    /** A photo found turned gets the rotation that makes it upright. */
    private suspend fun detectRotation(file: File?) {
        val bitmap = file?.let { BitmapFactory.decodeFile(it.path, BitmapFactory.Options().apply { inSampleSize = 4 }) } ?: return
        val degrees = BitmapRotator.rotateBitmap(orientationDetector, bitmap)
        if (degrees % 360 != 0) onPhotoRotationChanged(degrees, file)
    }

    /** The picked files' thumbnails (null: not an image) and rotations, by absolute path. */
    fun properties(): BitmapsWithProperties = BitmapsWithProperties(
        pickerResults.associate { it.file.absolutePath to it.file.decodeImageFile(THUMBNAIL_SIZE) },
        rotations.mapValues { RotationProperty(it.value) },
    )

    /** The rotation chosen for [file] is turned into the file's EXIF orientation. */
    fun onPhotoRotationChanged(rotation: Int, file: File) {
        rotations = rotations.apply { put(file.absolutePath, rotation) }
        exifRotator.applyRotation(rotation, file)
    }

    fun removeDoc(file: File?) {
        pickerResults = pickerResults.apply { removeAll { it.file == file } }
    }

    fun removeDocAt(index: Int) {
        pickerResults = pickerResults.apply { if (index in indices) removeAt(index) }
    }

    /**
     * Uploads the picked files in order; each file's progress goes to [onProgress] (with the number
     * of files). The result goes to
     * [onCompleted], the first failure (with the document type) to [onError].
     */
    suspend fun uploadDocuments(
        onCompleted: suspend (DocumentUploadResult) -> Unit,
        onError: (Throwable, String) -> Unit,
        onProgress: (CapturedFile, DocumentItemStatus, Int) -> Unit,
    ) {
        val files = pickerResults2
        uploadTracker.callback = UploadCallback { file, state, _ -> onProgress(file, state, files.size) }
        try {
            val uploaded = files.map { file ->
                dataSource.upload(file, document.type.value, getIdDocType2(), country, uploadTracker)
            }
            val mrtdConfig = checkMrtd(uploaded)
            onUploadFinished()
            onCompleted(DocumentUploadSuccess(uploaded, mrtdConfig))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            logger.logError(TAG, "upload failed: $e")
            onError(e, getIdDocType2())
        }
    }

    /**
     * The chip read that the uploaded [documents] ask for (a document with an MRTD seed), or null;
     * fails when the applicant's document requires a read that the server gave no access data for.
     */
    private suspend fun checkMrtd(documents: List<DocumentMeta>): DocConfig? {
        val applicant = (dynamicRepository as DynamicRepository).refreshApplicant(false).successValueOrNull()
        val nfcMode = applicant?.documentOf(document.type)?.nfcRequirement
        return mrtdChecker.checkMrtd(document, ApplicantDocument(getIdDocType2(), nfcMode), ArrayList(documents)).getOrThrow()
    }

    /** After an upload: the picked files are forgotten and their copies deleted. */
    fun onUploadFinished() {
        deleteTemporaryFiles()
        pickerResults = ArrayList()
        rotations = HashMap()
        identitySide = IdentitySide.Front
    }

    fun deleteTemporaryFiles() {
        dataSource.delete(pickerResults.filter { it.original != null && it.original != it.file }.map { it.file })
    }

    /** The rotation of one file, as [properties] reports it. */
    data class RotationProperty(val rotation: Int)

    companion object {
        private const val TAG = "DocCapture"
        private const val THUMBNAIL_SIZE = 512
        private const val KEY_RESULTS = "KEY_PICKER_RESULTS"
        private const val KEY_ROTATIONS = "KEY_ROTATIONS"
        private const val KEY_SIDE = "KEY_CAPTURE_SIDE"
        private const val KEY_SIDENESS = "KEY_CAPTURE_SIDENESS"
        private const val KEY_COUNTRY = "KEY_CAPTURE_COUNTRY"
        private const val KEY_ID_DOC_TYPE = "KEY_CAPTURE_ID_DOC_TYPE"
    }
}
