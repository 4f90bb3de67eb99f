/*
 * Abstract view model for a document-capture screen that sends screen intents to a capture engine
 * (photoPicker) and turns the engine's results into events and progress changes. In init it
 * registers itself as the engine's callback and starts loading instructions. The preview request
 * goes out as an event, and the user's answer comes back as OnPhotoPreviewed, where it is either
 * retaken or submitted on Dispatchers.IO. Warnings live in the single documentActions slot: each
 * new one replaces the last, and DismissBottomSheet clears it. Subclasses supply dismissal, upload
 * completion and error, and rotation hooks.
 */
package com.ixrevan.sns.internal.features.presentation.common

import android.app.Activity
import android.os.Parcelable
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.core.presentation.base.ViewIntent
import com.ixrevan.sns.core.presentation.base.ViewModelConfig
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.DocumentMetadata
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.domain.documents.DocumentFileInfo
import com.ixrevan.sns.internal.features.domain.documents.DocumentItemStatus
import com.ixrevan.sns.internal.features.domain.documents.DocumentConfirmed
import com.ixrevan.sns.internal.features.domain.documents.DocumentRetaken
import com.ixrevan.sns.internal.features.domain.documents.DocumentRotated
import com.ixrevan.sns.internal.features.domain.documents.DocumentSource
import com.ixrevan.sns.internal.features.domain.documents.DocumentUploadResult
import com.ixrevan.sns.internal.features.domain.utils.LogUtils
import com.ixrevan.sns.internal.features.presentation.utils.BitmapsWithProperties
import com.ixrevan.sns.internal.features.presentation.utils.DocumentCaptureViewModel
import com.ixrevan.sns.internal.features.presentation.utils.DocumentFlowCallbacks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import java.io.File

internal abstract class ImageDocumentsViewModel(
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
    val photoPicker: DocumentCaptureViewModel,
    val logger: LogUtils
) : BaseViewModel<Any?>(commonDataSource, dynamicRepository, ViewModelConfig(3)), DocumentFlowCallbacks {

    /**
     * One value at a time. Through effects, any value that is not a WarningEffect reads as null,
     * so the fragment sees no sheet for it.
     */
    protected val documentActions = MutableStateFlow<Any?>(null)
    /**
     * As a StateFlow it replays the latest value to a new collector, so a warning still set
     * reaches a re-subscribing fragment until DismissBottomSheet clears it.
     */
    val documentActionsFlow: StateFlow<Any?> = documentActions

    /** The warning sheets that the fragment shows. */
    val effects: Flow<WarningEffect?> get() = documentActions.map { it as? WarningEffect }

    /** The capture engine under the name the helpers use. */
    val documentViewModel: DocumentCaptureViewModel get() = photoPicker

    companion object {
        private const val TAG = "SNSImageDocumentsAwareViewModel"
    }

    init {
        // This is set before anything is launched, so engine callbacks reach this instance from
        // the start.
        photoPicker.callback = this

        // Runs at construction in viewModelScope, without waiting for an intent, and is cancelled
        // with the view model.
        viewModelScope.launch {
            loadInstructions()
        }
    }

    override fun intent(intent: ViewIntent) {
        logger.logDebug(TAG, "Intent: $intent")
        // Each intent maps to one handler, and any other intent is ignored. OpenCameraIntent and
        // RetakeRequested both go through setEnabled, with retake false and true respectively.
        when (intent) {
            is OnInstructionsShowed -> onInstructionsShowed(intent.success, intent.payload)
            is OnImagePicked -> onPhotoPickResult(intent.result, intent.compositeResult, intent.resultCode)
            is OpenCameraIntent -> setEnabled(false)
            is RetakeRequested -> setEnabled(true)
            is CancelRequested -> dismissScreen()
            is UploadDocumentsIntent -> uploadDocuments()
            is ShowImageSourcePicker -> viewModelScope.launch {
                logger.logDebug(TAG, "showImageSourcePicker")
                // With nothing captured, or on a screen that takes several photos, the user is
                // asked to choose a source. If a front side already exists, the flow ends.
                // Otherwise the camera reopens in non-retake mode.
                if (photoPicker.currentResults.isEmpty() || photoPicker.hasMultiplePhotos) {
                    fireEvent(ImageSourcePickerEvent(intent.viewId))
                } else if (photoPicker.currentResults.any { it.isFront }) {
                    fireEvent(FlowFinished)
                } else {
                    setEnabled(false)
                }
            }
            is DismissBottomSheet -> {
                logger.logDebug(TAG, "dismissBottomSheet")
                // Clearing the slot makes effects emit null, so no warning stays pending for a
                // later collector.
                documentActions.value = null
            }
            is ImageRotationChanged -> {
                viewModelScope.launch {
                    logger.logDebug(TAG, "imageRotationChanged, ${intent.file}, ${intent.rotation}")
                    // The engine records the rotation before the subclass hook runs.
                    photoPicker.onPhotoRotationChanged(intent.rotation, intent.file)
                    onPhotoRotationChanged(intent.rotation, intent.file)
                }
            }
            is OnPhotoPreviewed -> onPreviewShowed(intent.result)
            is OnGalleryImagePicked -> viewModelScope.launch {
                // A null MIME type is passed on as an empty string.
                galleryImagePickedCoroutine(intent.appContext, intent.mimeType.orEmpty(), intent.uri)
            }
        }
    }

    abstract fun dismissScreen()

    /**
     * Only a successful result whose payload is a ViewEvent is fired; a failure or any other
     * payload is only logged.
     */
    fun onInstructionsShowed(success: Boolean, payload: Parcelable?) {
        logger.logDebug(TAG, "On instructions showed, success=$success, payload=$payload")
        if (success && payload is ViewEvent) {
            fireEvent(payload)
        }
    }

    /**
     * With RESULT_OK, progress is shown and the engine's handleDocumentResult takes the result.
     * For example, a cancel with code 0 calls setLoading, which only hides progress.
     */
    internal fun onPhotoPickResult(result: CapturedFile?, compositeResult: DocumentMetadata?, resultCode: Int) {
        logger.logDebug(TAG, "On photo pick result: $result")
        // Any code but RESULT_OK (100 among them) is a cancelled pick.
        when (resultCode) {
            Activity.RESULT_OK -> {
                showProgress(true)

                viewModelScope.launch {
                    handleDocumentResult(compositeResult, result)
                }
            }
            else -> setLoading(photoPicker.currentResults.isEmpty())
        }
    }

    /**
     * The flag is only logged, so either value just hides progress; being final, subclasses cannot
     * change this.
     */
    final override fun setLoading(currentResultsEmpty: Boolean) {
        logger.logDebug(TAG, "onNothingPicked, currentResultsEmpty=$currentResultsEmpty")
        showProgress(false)
    }

    internal open fun onPhotoPicked(capturedFile: CapturedFile, status: DocumentItemStatus, resultCode: Int) {}

    /**
     * The picked files, with their properties, once the preview is done with them: uploaded at
     * once, unless the screen collects several first.
     */
    open fun onDocumentsSelected(bitmaps: BitmapsWithProperties, capturedFiles: List<CapturedFile>) {
        // The default ignores both arguments, because uploadDocuments works from the engine's own
        // files.
        uploadDocuments()
    }

    /** Uploads the picked files (the engine reports progress and the result to the hooks below). */
    open fun uploadDocuments() {
        showProgress(true)
        // The engine reports through onDocumentsUploadCompleted, onDocumentsUploadError and
        // onUploadProgress, which uploadDocumentsCoroutine wires in.
        viewModelScope.launch(Dispatchers.IO) { uploadDocumentsCoroutine() }
    }

    /** One file's upload [status]; [total] is the number of files being uploaded. */
    open fun onUploadProgress(file: CapturedFile, status: DocumentItemStatus, total: Int) {}

    /**
     * preview captured documents
     */
    final override suspend fun onDocumentsPicked(
        result: BitmapsWithProperties,
        actualResults: List<CapturedFile>
    ) {
        logger.logDebug(TAG, "onDocumentsPicked, $actualResults")
        showProgress(false)

        // Only the last file is previewed; for example, after a front and then a back capture, the
        // back is shown. An empty list makes last() throw NoSuchElementException.
        val doc = actualResults.last()
        // The rotation is looked up by absolute path and is null when the entry is absent or not a
        // RotationProperty. A file with no original counts as from the gallery.
        val fileInfo = DocumentFileInfo(
            file = doc.file,
            isFront = doc.isFront,
            rotation = (result.properties[doc.file.absolutePath] as? DocumentCaptureViewModel.RotationProperty)?.rotation,
            isFromGallery = doc.original == null,
        )

        // The user's answer returns as OnPhotoPreviewed and is handled by onPreviewShowed.
        fireEvent(RequestPhotoPreview(fileInfo))

        logger.logDebug(TAG, "onDocumentsPicked, no issues with images")
    }

    /**
     * handle result of *preview* of previously captured documents, not of actual capture
     */
    internal fun onPreviewShowed(result: DocumentSource) {
        logger.logDebug(TAG, "onPreviewShowed, result=$result")
        when (result) {
            is DocumentRetaken -> {
                // The rejected file leaves the engine's results before a replacement is picked.
                photoPicker.removeDoc(result.file)
                // A gallery file is picked again from the gallery; a photo is taken again.
                if (result.isFromGallery) {
                    fireEvent(OpenGalleryEvent)
                } else {
                    setEnabled(true)
                }
            }
            is DocumentConfirmed, is DocumentRotated -> {
                showProgress(true)
                // Confirmed and rotated files take the same submit path on IO, with progress shown
                // first.
                viewModelScope.launch(Dispatchers.IO) {
                    submitDocumentCoroutine(result)
                }
            }
            is DocumentFileInfo -> Unit
        }
    }

    fun showWarningBottomSheet(title: CharSequence, message: CharSequence?) {
        logger.logDebug(TAG, "showWarningBottomSheet, $title")
        // Replaces whatever the slot held, including an undismissed warning.
        documentActions.value = ShowWarningBottomSheet(title, message)
    }

    /** A screen's [error] in the warning sheet, whose button dismisses it. */
    fun showWarning(error: Throwable) {
        // A null message falls back to the error's toString. The string under
        // sns_alert_action_dismiss is passed as the sheet's message argument.
        viewModelScope.launch { showWarningBottomSheet(error.message ?: "$error", getString("sns_alert_action_dismiss")) }
    }

    final override fun setEnabled(retake: Boolean) {
        logger.logDebug(TAG, "showCamera, retake=$retake")
        viewModelScope.launch {
            // Callers pass retake as follows: OpenCameraIntent false, RetakeRequested true, a
            // retaken camera photo true, and the source-picker fallback false.
            loadStatusCoroutine(retake)
        }
    }

    abstract suspend fun onDocumentsUploadCompleted(result: DocumentUploadResult)

    /**
     * The engine's error callback supplies (error, message), and uploadDocumentsCoroutine swaps
     * them into this order.
     */
    abstract fun onDocumentsUploadError(message: String, error: Throwable)

    /**
     * Called after the engine has applied the same rotation.
     */
    abstract fun onPhotoRotationChanged(position: Int, file: File)
}
