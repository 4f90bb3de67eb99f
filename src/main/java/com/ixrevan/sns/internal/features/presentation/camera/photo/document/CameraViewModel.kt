package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.ErrorEvent
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.internal.core.presentation.android.PermissionController
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.DocumentMetadata
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.presentation.camera.CameraState
import com.ixrevan.sns.internal.features.presentation.main.FlagUpdateLambda
import com.ixrevan.sns.internal.core.presentation.camera.CameraX
import com.ixrevan.sns.internal.core.presentation.camera.RecordingError
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.ml.core.DetectorModel
import com.ixrevan.sns.internal.ml.docdetector.DocDetectionResult
import com.ixrevan.sns.internal.ml.docdetector.DocumentDetector
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.io.File

/** The capture screen's arguments (the EXTRA_* of its factories). */
internal data class CaptureArgs(
    val isSeamless: Boolean,
    val documentType: DocumentType,
    val sides: List<IdentitySide>,
    val galleryAvailable: Boolean,
    val preferredMode: DocCapture.PreferredMode?,
    val isRetake: Boolean,
    val onlyIdDoc: String?,
    val countryCode: String?,
) {
    companion object {
        fun from(args: Bundle?) = CaptureArgs(
            isSeamless = args?.getBoolean("EXTRA_IS_SEAMLESS") ?: false,
            documentType = DocumentType(args?.getString("EXTRA_DOCUMENT_TYPE") ?: "TYPE_UNKNOWN"),
            sides = args?.getStringArrayList("EXTRA_DOCUMENT_SIDES").orEmpty()
                .mapNotNull { side -> IdentitySide.entries.firstOrNull { it.value == side } },
            galleryAvailable = args?.getBoolean("EXTRA_GALLERY_AVAILABLE") ?: false,
            preferredMode = DocCapture.PreferredMode.of(args?.getString("EXTRA_PREFER_AUTO_CAPTURE")),
            isRetake = args?.getBoolean("EXTRA_IS_RETAKE") ?: false,
            onlyIdDoc = args?.getString("EXTRA_ONLY_ID_DOC"),
            countryCode = args?.getString("EXTRA_COUNTRY_CODE"),
        )
    }
}

/** The screen finishes with these results (DOCUMENT_RESULT, and DOCUMENT_RESULTS for all sides). */
internal data class CaptureFinished(val result: Bundle) : ViewEvent

/**
 * The document capture: the camera's frames come in as bitmaps ([processFrame]); with a document
 * detector (auto capture) a frame that holds the document is taken, in manual mode the frame after
 * the shutter. Each taken frame is cropped to what the preview showed and saved as one side's
 * [CapturedFile]; after the last side the screen finishes with the files.
 */
internal class CameraViewModel(
    val savedStateHandle: SavedStateHandle,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
    val args: CaptureArgs,
    private val filesDir: File,
    val documentDetector: DocumentDetector,
    val badPhotosDetector: DetectorModel?,
) : BaseViewModel<DocumentCaptureViewState>(commonDataSource, dynamicRepository) {

    override val documentType: String get() = args.documentType.value

    /** The state of the camera permission's request. */
    val permissions = PermissionController(savedStateHandle)

    /** The camera and its buttons. */
    val cameraState = MutableStateFlow(CameraState(galleryButtonVisible = args.galleryAvailable))

    /** The capture progress and the in-place upload. */
    val captureViewState = MutableStateFlow(ViewState())

    /** The capture screen's state: the auto/manual switch, the hints and the error. */
    val uiState = MutableStateFlow(DocumentCaptureViewState(null, AutoManualSwitch(false, null, null, false), null, null, null))

    val captureStep: StateFlow<CaptureStep> = MutableStateFlow(CaptureStep(currentSide()))

    val pictureChannel = Channel<Unit>(Channel.CONFLATED)
    val captureRequests = Channel<Unit>(Channel.CONFLATED)

    @set:JvmName("autoCaptureEnabledFlag")
    var autoCaptureEnabled = false
    var autoCaptureReady = false
    var badPhotosDetectorReady = false
    var badPhotosCheckEnabled = true
    var processing = false
    var isCapturing = false
    var isFrameProcessing = false
    var isWaitingForDocFlip = false
    var isStarted = false
    var uploadInProgress = false
    var activeUpload: Job? = null

    private val captured = ArrayList<CapturedFile>()
    private val initDone = CompletableDeferred<Unit>()

    init {
        viewModelScope.launch { InitModelsCoroutine(this@CameraViewModel, DisposeLambda(this@CameraViewModel))(this) }
    }

    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> = uiState

    fun currentState(): DocumentCaptureViewState = uiState.value

    fun currentSide(): IdentitySide? =
        savedStateHandle.get<IdentitySide>(KEY_SIDE) ?: args.sides.firstOrNull()

    fun cameraMode(): CameraX.Mode = if (args.isSeamless) CameraX.Mode.SEAMLESS_DOC_CAPTURE else CameraX.Mode.PHOTO

    /** Auto capture needs a document detector whose model loaded; the step may prefer manual. */
    fun isAutoCaptureSupported(): Boolean = args.preferredMode != DocCapture.PreferredMode.MANUAL

    suspend fun awaitInit() = initDone.await()

    /** The models are loaded (or known to be missing): the switch and the mode follow. */
    suspend fun dispose() {
        AppLogger.d(TAG, "models: autoCapture=$autoCaptureReady, badPhotos=$badPhotosDetectorReady", null)
        setAutoCaptureEnabled(autoCaptureReady)
        initDone.complete(Unit)
    }

    /** Prepares the screen's state for the current side and mode. */
    fun prepareViewState(): DocumentCaptureViewState = currentState().copy(
        switch = AutoManualSwitch(autoCaptureEnabled, null, null, autoCaptureReady),
        frameHint = null,
        error = null,
    )

    /** The auto/manual switch: auto only once the detector is ready, else manual with the shutter. */
    fun setAutoCaptureEnabled(enabled: Boolean) {
        viewModelScope.launch {
            if (enabled && autoCaptureReady) {
                UpdateAutoCaptureLambda(this@CameraViewModel)()
            } else {
                autoCaptureEnabled = false
                updateState(block = { it.copy(takePhotoButtonVisible = true, isAutoCapture = false, isLoading = false) })
                uiState.value = prepareViewState().copy(autoCaptureHint = null)
            }
        }
    }

    /** The camera runs: the screen is ready. */
    suspend fun startCamera() = updateState(block = { it.copy(isLoading = false, isCameraReady = true) })

    /** Auto capture looks for the document in the frames again, or stops looking. */
    fun startDetection() = setAutoCaptureEnabled(true)

    fun stopDetection() = setAutoCaptureEnabled(false)

    /** Drops the error and the hint that interrupted the capture. */
    fun clearCaptureState(error: ErrorEvent?) {
        uiState.value = currentState().copy(error = error, frameHint = null)
    }

    /** The shutter: the next frame is taken. */
    fun takePicture() {
        captureRequests.trySend(Unit)
    }

    suspend fun updateState(block: suspend (CameraState) -> CameraState) {
        cameraState.value = block(cameraState.value)
    }

    @JvmName("updateViewState")
    suspend fun updateState(transform: suspend (ViewState) -> ViewState) {
        captureViewState.value = transform(captureViewState.value)
    }

    /** The hint that a detection gives while auto capture waits for the document. */
    fun createAutoCaptureHint(check: CheckDetectionResult, loading: Boolean): AutoCaptureHint = AutoCaptureHint(
        hint = "",
        loading = loading,
        state = when {
            check.frameHit && check.sizeCheck == CheckDetectionResult.SizeCheckResult.OK && check.aspectRatio -> AutoCaptureHintState.OK
            check.frameHit -> AutoCaptureHintState.INTERMEDIATE
            else -> AutoCaptureHintState.INVALID
        },
    )

    fun checkDetection(check: CheckDetectionResult, loading: Boolean): AutoCaptureHint = createAutoCaptureHint(check, loading)

    /**
     * One camera frame ([rect]: the part of [bitmap] that the preview showed). TAKEN when the frame
     * became the side's picture (the screen must not recycle it), else RELEASED.
     */
    suspend fun processFrame(context: Context, bitmap: Bitmap, rect: Rect, quality: PhotoQualityResult? = null): FrameHandleResult {
        if (isFrameProcessing || isWaitingForDocFlip || currentSide() == null && args.sides.isNotEmpty()) return FrameHandleResult.RELEASED
        val shutter = captureRequests.tryReceive().isSuccess
        val detected = autoCaptureEnabled && !shutter && documentIn(bitmap)
        if (!shutter && !detected) return FrameHandleResult.RELEASED
        isFrameProcessing = true
        try {
            saveSide(crop(bitmap, rect), quality ?: PhotoQualityResult(null, detected, 0f, 0f))
        } finally {
            isFrameProcessing = false
        }
        return FrameHandleResult.TAKEN
    }

    private suspend fun documentIn(bitmap: Bitmap): Boolean {
        val result = documentDetector.detect(bitmap, false) as? DocDetectionResult ?: return false
        val check = CheckDetectionResult(result.score > 0.5f, CheckDetectionResult.SizeCheckResult.OK, true)
        uiState.value = currentState().copy(autoCaptureHint = createAutoCaptureHint(check, false))
        return check.frameHit
    }

    private fun crop(bitmap: Bitmap, rect: Rect): Bitmap {
        val bounds = Rect(0, 0, bitmap.width, bitmap.height)
        if (rect.isEmpty || !bounds.intersect(rect) || bounds == Rect(0, 0, bitmap.width, bitmap.height)) return bitmap
        return Bitmap.createBitmap(bitmap, bounds.left, bounds.top, bounds.width(), bounds.height())
    }

    private fun saveSide(bitmap: Bitmap, quality: PhotoQualityResult) {
        val side = currentSide()
        val file = File(filesDir, "${if (quality.isAutocaptured) "auto_" else "manual_"}${side?.value ?: "DOCUMENT"}_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        AppLogger.i(TAG, "Picture is taken: ${file.name}")
        sideTaken(CapturedFile(file, file, side, args.documentType))
    }

    /** A file picked from the gallery is the current side's picture (no original: not taken here). */
    fun galleryPicked(file: File) = sideTaken(CapturedFile(file, null, currentSide(), args.documentType))

    /** The current side has its picture: the next side is taken once the document is turned over, or the screen finishes. */
    private fun sideTaken(picture: CapturedFile) {
        val side = picture.side
        captured += picture
        val next = args.sides.getOrNull(args.sides.indexOf(side) + 1)
        if (side != null && next != null) {
            savedStateHandle[KEY_SIDE] = next
            (captureStep as MutableStateFlow).value = CaptureStep(next)
            isWaitingForDocFlip = true
            viewModelScope.launch {
                updateState(block = { FlagUpdateLambda(false)(it) })
                WaitForDocFlipLambda(null, this@CameraViewModel)()
                updateState(block = { FlagUpdateLambda(true)(it) })
            }
        } else {
            finish(captured.last())
        }
    }

    /** Finishes with [document] under DOCUMENT_RESULT and every side's file under DOCUMENT_RESULTS. */
    fun finish(document: CapturedFile) {
        fireEvent(CaptureFinished(bundleOf("DOCUMENT_RESULT" to document, "DOCUMENT_RESULTS" to DocumentMetadata(captured.toList()))))
    }

    fun handleRecordingError(error: RecordingError) {
        AppLogger.e(TAG, "Recording failed: ${error.code}", error.cause)
        throwError(error.cause ?: IllegalStateException("recording error ${error.code}"))
    }

    companion object {
        const val TAG = "DocCapture"
        const val KEY_SIDE = "current_side"
    }
}
