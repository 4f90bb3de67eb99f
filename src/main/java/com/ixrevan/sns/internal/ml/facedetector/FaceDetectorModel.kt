package com.ixrevan.sns.internal.ml.facedetector

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import com.ixrevan.sns.internal.ml.core.DetectionResult
import com.ixrevan.sns.internal.ml.core.DetectorModel
import com.ixrevan.sns.internal.ml.core.MlModel
import com.ixrevan.sns.internal.ml.core.buffer.TensorBuffer
import com.ixrevan.sns.internal.ml.facedetector.models.AnchorOptions
import com.ixrevan.sns.internal.ml.facedetector.models.DetectorOptions
import com.ixrevan.sns.internal.ml.facedetector.models.FaceDetection
import com.ixrevan.sns.internal.ml.facedetector.models.OptionsValidator
import com.ixrevan.sns.internal.ml.facedetector.models.PriorBox
import com.ixrevan.sns.internal.ml.facedetector.pipeline.ImagePreprocessor
import com.ixrevan.sns.internal.ml.facedetector.utils.NonMaxSuppression
import com.ixrevan.sns.internal.ml.facedetector.utils.PriorBoxGenerator
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.exp
import org.tensorflow.lite.Interpreter

/** The faces of one frame, highest score first. */
internal data class FaceDetections(val faces: List<FaceDetection>) : DetectionResult

/**
 * The short-range face model: a 128x128 RGB input in [-1, 1]; for each of the 896 anchors 16
 * regressors (box centre and size, 6 landmarks, in input pixels) and one score logit.
 */
internal class FaceDetectorModel(
    model: MlModel,
    private val options: DetectorOptions = DetectorOptions(-1, 0.5f),
) : DetectorModel(model) {
    private val anchorOptions = AnchorOptions()
    private val priors: List<PriorBox> = PriorBoxGenerator.generatePriorBoxes(anchorOptions).filterIsInstance<PriorBox>()

    init {
        OptionsValidator.validate(options)
    }

    override fun run(interpreter: Interpreter, bitmap: Bitmap): DetectionResult {
        val scaled = Bitmap.createScaledBitmap(bitmap, anchorOptions.inputWidth, anchorOptions.inputHeight, true)
        val tensor = ImagePreprocessor().process(scaled) as TensorBuffer
        val input = ByteBuffer.allocateDirect(tensor.values.size * 4).order(ByteOrder.nativeOrder())
        input.asFloatBuffer().put(tensor.values)
        val regressors = arrayOf(Array(priors.size) { FloatArray(16) })
        val scores = arrayOf(Array(priors.size) { FloatArray(1) })
        interpreter.runForMultipleInputsOutputs(arrayOf<Any>(input), mapOf<Int, Any>(0 to regressors, 1 to scores))
        return FaceDetections(decode(regressors[0], scores[0]))
    }

    /** Boxes of the anchors that score at least minConfidence, merged by weighted suppression. */
    fun decode(regressors: Array<FloatArray>, scores: Array<FloatArray>): List<FaceDetection> {
        val size = anchorOptions.inputWidth.toFloat()
        val detections = ArrayList<FaceDetection>()
        priors.forEachIndexed { i, prior ->
            val score = 1f / (1f + exp(-scores[i][0].coerceIn(-100f, 100f)))
            if (score < options.minConfidence) return@forEachIndexed
            val raw = regressors[i]
            val centerX = raw[0] / size * prior.width + prior.centerX
            val centerY = raw[1] / size * prior.height + prior.centerY
            val width = raw[2] / size * prior.width
            val height = raw[3] / size * prior.height
            val box = RectF(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2)
            val landmarks = (0 until 6).map { k ->
                PointF(raw[4 + 2 * k] / size * prior.width + prior.centerX, raw[5 + 2 * k] / size * prior.height + prior.centerY)
            }
            detections.add(FaceDetection(score, box, landmarks))
        }
        val merged = NonMaxSuppression.suppressWeighted(detections)
        return if (options.maxNumberOfFaces < 0) merged else NonMaxSuppression.selectTop(merged, options.maxNumberOfFaces)
    }
}
