/*
 * Runs the image-gathering phase of a face liveness check: camera frames are converted to bitmaps
 * and run through the face detector, and detected faces are enqueued as segments at a throttled
 * rate until the sender's fragment count is reached. gatherImages drives the phase by suspending
 * on flows in a fixed order: a face or the timeout, full progress, the sender's segment count,
 * then the completion bitmap set by the message handler. Detector results update statusState,
 * which is combined with the answer, the bitmap result and the sender's status into the single
 * state flow that observers read. Repository results arrive through submitResult and are handled
 * by LivenessMessageHandler.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import androidx.camera.core.ImageProxy
import com.ixrevan.sns.internal.core.common.BitmapHolder
import com.ixrevan.sns.internal.core.common.collectIn
import com.ixrevan.sns.internal.core.common.convertToBitmap
import com.ixrevan.sns.internal.core.common.normalizeBitmap
import com.ixrevan.sns.internal.core.domain.facedetector.CompositeFaceDetector
import com.ixrevan.sns.internal.core.domain.facedetector.DetectFacesLambda
import com.ixrevan.sns.internal.core.domain.facedetector.FaceDetectionResult
import com.ixrevan.sns.internal.features.data.model.common.AnswerType
import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository.LivenessRepositoryResult
import com.ixrevan.sns.internal.features.presentation.prooface.ErrorTracker
import com.ixrevan.sns.internal.features.presentation.prooface.utils.FrameAnalyzer
import com.ixrevan.sns.internal.features.presentation.prooface.utils.ProofaceStateHolder
import com.ixrevan.sns.internal.features.presentation.prooface.utils.logDebug
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.timeout
import kotlinx.coroutines.launch

internal class ImageGatheringSession(
    internal val scope: CoroutineScope,
    private val bitmapConverter: FrameAnalyzer,
    private val faceDetector: CompositeFaceDetector,
    internal val segmentSender: SegmentSender,
    private val stateHolder: ProofaceStateHolder,
    private val errorTracker: ErrorTracker,
    private val faceFlow: Flow<Any?>
) : FaceLivenessSession {

    /**
     * A scaled, mirrored copy of the frame that completed the segment quota, or null until then or
     * if scaling failed.
     */
    internal var lastSegmentBitmap: Bitmap? = null
    private val statusState: MutableStateFlow<SessionState> = MutableStateFlow(SessionState.InProgressDefault)
    private val messageFlow: MutableSharedFlow<LivenessRepositoryResult> = MutableSharedFlow()
    private val bitmapHolder = BitmapHolder(Bitmap.Config.ARGB_8888)
    internal val progressState: MutableStateFlow<SegmentProgress> = MutableStateFlow(SegmentProgress(0f))
    internal val answerTypeState: MutableStateFlow<AnswerType> = MutableStateFlow(AnswerType.Ignored)
    private val bitmapResultState: MutableStateFlow<BitmapResultState?> = MutableStateFlow(null)
    internal val faceBitmapState: MutableStateFlow<BitmapResultState?> = MutableStateFlow(null)
    /**
     * Must stay below the flows it combines, because property initializers run in declaration
     * order. Lazily starts on the first subscriber and keeps running, and observers see default
     * InProgress until the combine emits.
     */
    override val state: StateFlow<Any> = combineStates()

    private fun combineStates(): StateFlow<Any> {
        return combine(
            statusState,
            answerTypeState,
            bitmapResultState,
            segmentSender.statusState,
            CombineStateLambda()::invoke,
        ).stateIn(
            scope,
            SharingStarted.Lazily,
            InProgress(SessionState.InProgressDefault, AnswerType.Ignored)
        )
    }

    @OptIn(FlowPreview::class)
    suspend fun gatherImages() {
        logDebug("ImageGathering phase: started")
        // messageFlow has no replay, so submitResult values emitted before this collector
        // subscribes are not delivered to the handler.
        messageFlow.collectIn(scope, LivenessMessageHandler(this)::invoke)

        // Wait for a face, but go on anyway once the timeout has passed
        faceFlow
            .filter { it != null }
            .map { true }
            .timeout(TIMEOUT)
            .catch { emit(false) }
            .first()

        faceDetector.start()
        // Progress reaches 1 when enqueuedCount equals fragmentCount, e.g. 5/5; lastSegmentBitmap
        // is already assigned by then because sendSegment sets it before launching the emit.
        progressState.first { it.progress == 1f }
        // Switches the combined state to a bitmap result, whose completion flag then comes from
        // the sender's status.
        bitmapResultState.emit(BitmapResultState(lastSegmentBitmap, false))
        segmentSender.segmentCount.first(IsSegmentTargetReached(segmentSender)::invoke)
        // Set only by LivenessMessageHandler on LivenessCompletedEvent, so the phase ends only
        // after the server reports completion.
        faceBitmapState.filterNotNull().first()

        faceDetector.stop()
        // Releases the reusable conversion buffer under the holder's monitor; the holder is left
        // with no bitmap.
        synchronized(bitmapHolder) {
            bitmapHolder.bitmap?.recycle()
            bitmapHolder.bitmap = null
        }
        logDebug("ImageGathering phase: finished")
    }

    override suspend fun submitResult(result: LivenessRepositoryResult) {
        messageFlow.emit(result)
    }

    /**
     * Always returns true; the detection result arrives later through onResult on the detector's
     * dispatcher. A failed conversion throws inside the analyzer callback.
     */
    override fun checkFaceInFrame(imageProxy: ImageProxy, trackRect: RectF, faceRectScaled: Float): Boolean {
        bitmapConverter.analyze(imageProxy) { done ->
            val bitmap = imageProxy.convertToBitmap { width, height -> bitmapHolder.obtain(width, height) }
                .getOrElse { throw IllegalStateException("Failed to convert imageProxy to bitmap", it) }

            // done() runs after the try block whatever happened, so a failure in mapping or
            // sending is reported and the frame is still signalled finished.
            val onResult: (FaceDetectionResult) -> Unit = { result ->
                try {
                    statusState.value = when (result) {
                        is FaceDetectionResult.NoFace -> SessionState.InProgressDefault
                        is FaceDetectionResult.MultipleFaces -> SessionState.MultipleFaces
                        is FaceDetectionResult.FaceNotCentered -> SessionState.FaceNotCentered
                        is FaceDetectionResult.FaceDetected -> SessionState.FaceDetected
                    }
                    if (result is FaceDetectionResult.FaceDetected) {
                        sendSegment(result)
                    } else if (!segmentSender.sendDebugSegment(result.bitmap)) {
                        result.bitmap.recycle()
                    }
                } catch (e: Throwable) {
                    errorTracker.reporter.report(e)
                }
                done()
            }

            faceDetector.scope.launch(faceDetector.dispatcher, block = DetectFacesLambda(faceDetector, bitmap, trackRect, onResult))
        }
        return true
    }

    /**
     * Chooses one of three outcomes: limit reached, throttled, or enqueue with new progress. Only
     * the enqueue path changes counters.
     */
    fun sendSegment(result: FaceDetectionResult.FaceDetected) {
        val sender = segmentSender
        val currentTimeMillis = System.currentTimeMillis()
        val sendResult = if (sender.enqueuedCount >= sender.fragmentCount) {
            SegmentLimitReached
        } else if (currentTimeMillis < sender.nextSegmentTime) {
            SegmentThrottled
        } else {
            logDebug("SegmentSender: face segment enqueued")
            val bitmap = result.bitmap
            val size = result.trackSize
            logDebug("SegmentSender: enqueueSegment")
            // The enqueue runs asynchronously, so enqueuedCount is incremented here before the
            // sender has actually queued the segment.
            sender.scope.launch { sender.enqueueSegment(LivenessSegment(bitmap, size, "OK", false)) }
            val count = sender.enqueuedCount + 1
            sender.enqueuedCount = count
            // At most one segment every 200 ms
            sender.nextSegmentTime = currentTimeMillis + 200L
            // Fires once, when the count first equals fragmentCount; later faces take the
            // limit-reached branch.
            if (count == sender.fragmentCount && count > 0) {
                sender.scope.launch { sender.onAllSegmentsEnqueued() }
            }
            SegmentProgress(sender.enqueuedCount.toFloat() / sender.fragmentCount)
        }
        logDebug("ImageGathering phase: sendSegmentResult: $sendResult")

        // Limit-reached and throttled outcomes are only logged and change no state.
        if (sendResult is SegmentProgress) {
            if (sendResult.progress == 1f) {
                val source = result.bitmap
                // Scales by 0.2 and then mirrors horizontally, e.g. 640x480 becomes a 128x96
                // flipped copy; on failure the error is reported and the bitmap stays null.
                lastSegmentBitmap = try {
                    val matrix = Matrix()
                    matrix.setScale(0.2f, 0.2f)
                    matrix.postScale(-1f, 1f)
                    normalizeBitmap(Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true))
                } catch (e: Throwable) {
                    stateHolder.state.errorTracker.reporter.report(e)
                    null
                }
            }
            scope.launch { EmitStateLambda(this@ImageGatheringSession, sendResult)() }
        }
    }

    companion object {
        /**
         * How long gatherImages waits for a face before starting the detector anyway.
         */
        val TIMEOUT = 20.seconds
    }
}
