package com.ixrevan.sns.internal.core.domain.facedetector

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Size
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.ml.core.DetectorModel
import com.ixrevan.sns.internal.ml.core.TfFaceDetectionModel
import com.ixrevan.sns.internal.ml.facedetector.FaceDetections
import com.ixrevan.sns.internal.ml.facedetector.FaceDetectorModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The face detectors that [config] turns on (the TensorFlow Lite model for tflow), with the first
 * one that loads as the current one. Without one, detection is unavailable: every frame is
 * [FaceDetectionResult.NoFace].
 */
internal class CompositeFaceDetector(
    context: Context,
    private val config: FaceDetectorConfig,
    val scope: CoroutineScope,
) : FaceDetector {
    val dispatcher = Dispatchers.Default.limitedParallelism(1)
    private val state = FaceDetectionState(if (config.tflow) FaceDetectorModel(TfFaceDetectionModel(context)) else null)
    private val tflow = TfLiteFaceDetector(state)
    @Volatile
    private var current: FaceDetector? = null
    @Volatile
    private var started = false

    fun currentDetector(): FaceDetector? = current

    /** Loads and warms up the model; one that doesn't load is dropped. */
    suspend fun initialize() {
        val model = state.detector ?: return
        try {
            DetectorModel.initialize(model)
            FaceDetectorWarmupLambda(state)()
            current = tflow
        } catch (e: Throwable) {
            AppLogger.e(TAG, "face detection unavailable: ${e.message}", null)
            state.detector = null
            DetectorModel.release(model)
        }
    }

    override fun getName(): String = current?.name ?: "none"

    override fun getFrameDelay(): Long = config.frameDelay

    override fun isStarted(): Boolean = started

    override fun start() {
        started = true
        scope.launch(block = TrackDetectorStartLambda(this))
    }

    override fun stop() {
        started = false
    }

    override fun detect(bitmap: Bitmap, rectF: RectF): FaceDetectionResult =
        current?.detect(bitmap, rectF) ?: FaceDetectionResult.NoFace(bitmap)

    suspend fun detect(bitmap: Bitmap, rect: RectF, callback: (FaceDetectionResult) -> Unit) {
        callback(detect(bitmap, rect))
    }

    suspend fun release() {
        started = false
        current = null
        state.detector?.let { DetectorModel.release(it) }
        state.detector = null
    }

    private companion object {
        const val TAG = "CompositeFaceDetector"
    }
}

/**
 * The TensorFlow Lite model as a [FaceDetector]: one face whose centre lies in the tracking
 * rectangle (frame pixels) is detected.
 */
internal class TfLiteFaceDetector(private val state: FaceDetectionState) : FaceDetector {
    override fun detect(bitmap: Bitmap, rectF: RectF): FaceDetectionResult {
        val faces = (runBlocking { FaceDetectionLambda(state, bitmap)() } as? FaceDetections)?.faces.orEmpty()
        val face = faces.singleOrNull() ?: return if (faces.isEmpty()) FaceDetectionResult.NoFace(bitmap) else FaceDetectionResult.MultipleFaces(bitmap)
        val box = RectF(face.boundingBox.left * bitmap.width, face.boundingBox.top * bitmap.height, face.boundingBox.right * bitmap.width, face.boundingBox.bottom * bitmap.height)
        return if (rectF.contains(box.centerX(), box.centerY())) {
            FaceDetectionResult.FaceDetected(bitmap, Size(box.width().toInt(), box.height().toInt()))
        } else {
            FaceDetectionResult.FaceNotCentered(bitmap)
        }
    }

    override fun getName(): String = "tflow"

    override fun getFrameDelay(): Long = 0L

    override fun isStarted(): Boolean = state.detector != null

    override fun start() = Unit

    override fun stop() = Unit
}
