package com.ixrevan.sns.internal.features.presentation.common

import android.app.Activity
import android.os.Parcelable
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseViewModel3
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.core.presentation.base.ViewIntent
import com.ixrevan.sns.core.presentation.base.ViewModelConfig
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.DocumentMetadata
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository2
import com.ixrevan.sns.internal.features.domain.documents.DocumentFileInfo
import com.ixrevan.sns.internal.features.domain.documents.DocumentItemStatus
import com.ixrevan.sns.internal.features.domain.documents.DocumentPreviewAccepted
import com.ixrevan.sns.internal.features.domain.documents.DocumentPreviewRetry
import com.ixrevan.sns.internal.features.domain.documents.DocumentPreviewUpload
import com.ixrevan.sns.internal.features.domain.documents.DocumentSource
import com.ixrevan.sns.internal.features.domain.documents.DocumentUploadResult
import com.ixrevan.sns.internal.features.domain.utils.LogUtils
import com.ixrevan.sns.internal.features.presentation.utils.BitmapsWithProperties
import com.ixrevan.sns.internal.features.presentation.utils.DocumentCaptureViewModel
import com.ixrevan.sns.internal.features.presentation.utils.DocumentFlowCallbacks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.MutableStateFlow as StateFlow
import kotlinx.coroutines.launch
import java.io.File

/**
 * Base view model for screens that capture document images. It routes capture, preview and upload
 * results from photoPicker back into subclass hooks.
 */
internal abstract class ImageDocumentsViewModel(
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicRepository2,
    val photoPicker: DocumentCaptureViewModel,
    private val logger: LogUtils
) : BaseViewModel3(commonDataSource, dynamicRepository, ViewModelConfig(3)), DocumentFlowCallbacks {

    /**
     * The bottom-sheet action currently requested. Null means no sheet; DismissBottomSheet resets
     * it to null.
     */
    protected val documentActions = MutableStateFlow<Any?>(null)
    val documentActionsFlow: StateFlow<Any?> = documentActions

    companion object {
        private const val TAG = "SNSImageDocumentsAwareViewModel"
    }

    init {
        // Registers this as the picker's callback so that onDocumentsPicked, setLoading and
        // setEnabled receive the picker's results.
        photoPicker.callback = this

        viewModelScope.launch {
            loadInstructions()
        }
    }

    override fun intent(intent: ViewIntent) {
        logger.logDebug(TAG, "Intent: $intent")
        when (intent) {
            is OnInstructionsShowed -> onInstructionsShowed(intent.success, intent.payload)
            is OnImagePicked -> onPhotoPickResult(intent.result, intent.compositeResult, intent.resultCode)
            is RetakeRequested -> setEnabled(false)
            is CancelRequested -> dismissScreen()
            is ShowImageSourcePicker -> viewModelScope.launch {
                logger.logDebug(TAG, "showImageSourcePicker")
                // With nothing captured, the user is asked to choose a source. If a front side
                // already exists, the flow ends. Otherwise the camera reopens in non-retake mode.
                if (photoPicker.currentResults.isEmpty()) {
                    fireEvent(ImageSourcePickerRequested(intent.viewId))
                } else if (photoPicker.currentResults.any { it.isFront }) {
                    fireEvent(FlowFinished)
                } else {
                    setEnabled(false)
                }
            }
            is DismissBottomSheet -> {
                logger.logDebug(TAG, "dismissBottomSheet")
                documentActions.value = null
            }
            is ImageRotationChanged -> {
                viewModelScope.launch {
                    logger.logDebug(TAG, "imageRotationChanged, ${intent.file}, ${intent.rotation}")
                    // The picker's copy is updated before the subclass hook, so the hook sees the
                    // new rotation.
                    photoPicker.onPhotoRotationChanged(intent.rotation, intent.file)
                    onPhotoRotationChanged(intent.rotation, intent.file)
                }
            }
            is OnPhotoPreviewed -> onPreviewShowed(intent.result)
            is OnGalleryImagePicked -> viewModelScope.launch {
                pickFromGallery(intent.appContext, intent.mimeType, intent.uri)
            }
        }
    }

    abstract fun dismissScreen()

    fun onInstructionsShowed(success: Boolean, payload: Parcelable?) {
        logger.logDebug(TAG, "On instructions showed, success=$success, payload=$payload")
        // The payload is re-fired only after a successful result and only if it is a ViewEvent.
        // Any other payload is dropped.
        if (success && payload is ViewEvent) {
            fireEvent(payload)
        }
    }

    internal fun onPhotoPickResult(result: CapturedFile?, compositeResult: DocumentMetadata?, resultCode: Int) {
        logger.logDebug(TAG, "On photo pick result: $result")
        // Result code 100 is handled as a cancelled pick. Any other code that is not RESULT_OK is
        // ignored.
        when (resultCode) {
            Activity.RESULT_OK -> {
                // The progress shown here is hidden later by setLoading or onDocumentsPicked.
                showProgress(true)

                viewModelScope.launch {
                    loadBitmaps(compositeResult, result)
                }
            }
            100 -> viewModelScope.launch {
                onPhotoPickCancelled()
            }
        }
    }

    /**
     * The argument is only logged. Progress is hidden whatever its value.
     */
    final override fun setLoading(currentResultsEmpty: Boolean) {
        logger.logDebug(TAG, "onNothingPicked, currentResultsEmpty=$currentResultsEmpty")
        showProgress(false)
    }

    internal abstract fun onPhotoPicked(capturedFile: CapturedFile, status: DocumentItemStatus, resultCode: Int)

    abstract fun processPickedDocuments(result: BitmapsWithProperties, actualResults: List<CapturedFile>): Unit?

    /**
     * preview captured documents
     */
    final override suspend fun onDocumentsPicked(
        result: BitmapsWithProperties,
        actualResults: List<CapturedFile>
    ) {
        logger.logDebug(TAG, "onDocumentsPicked, $actualResults")
        showProgress(false)

        // Only the most recent capture is previewed. last() throws NoSuchElementException if
        // actualResults is empty.
        val doc = actualResults.last()
        // Rotation is looked up by absolute path. It is null when the file is null or has no
        // recorded properties.
        val fileInfo = DocumentFileInfo(
            file = doc.file,
            isFront = doc.isFront,
            rotation = result.properties[doc.file?.absolutePath]?.rotation
        )

        fireEvent(RequestPhotoPreview(fileInfo))

        logger.logDebug(TAG, "onDocumentsPicked, no issues with images")
    }

    /**
     * handle result of *preview* of previously captured documents, not of actual capture
     */
    internal fun onPreviewShowed(result: DocumentSource) {
        logger.logDebug(TAG, "onPreviewShowed, result=$result")
        when (result) {
            is DocumentPreviewAccepted -> {
                photoPicker.removeDoc(result.file)
            }
            is DocumentPreviewRetry -> {
                photoPicker.removeDoc(result.file)
                // A removed retry finishes the flow. Otherwise the camera reopens in retake mode.
                if (result.removed) {
                    fireEvent(FlowFinished)
                } else {
                    setEnabled(true)
                }
            }
            is DocumentPreviewUpload -> {
                // Progress is shown on the calling thread before the upload moves to the IO
                // dispatcher.
                showProgress(true)
                viewModelScope.launch(Dispatchers.IO) {
                    uploadPreviewed(result)
                }
            }
        }
    }

    fun showWarningBottomSheet(title: CharSequence, message: CharSequence?) {
        logger.logDebug(TAG, "showWarningBottomSheet, $title")
        documentActions.value = ShowWarningBottomSheet(title, message)
    }

    /**
     * Despite its name, this loads the camera state, and the flag selects retake mode.
     */
    final override fun setEnabled(retake: Boolean) {
        logger.logDebug(TAG, "showCamera, retake=$retake")
        viewModelScope.launch {
            loadCameraState(retake)
        }
    }

    abstract suspend fun onDocumentsUploadCompleted(result: DocumentUploadResult)

    abstract fun onDocumentsUploadError(message: String, error: Throwable)

    abstract fun onPhotoRotationChanged(position: Int, file: File)
}
