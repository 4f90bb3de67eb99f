package com.ixrevan.sns.internal.ml.docdetector

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import com.ixrevan.sns.internal.ml.core.AutoCaptureOutput
import com.ixrevan.sns.internal.ml.core.DetectionResult
import com.ixrevan.sns.internal.ml.core.DetectorModel
import com.ixrevan.sns.internal.ml.core.MlModel
import org.tensorflow.lite.Interpreter
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Where the document detector found a document in a frame ([box] in 0..1 of the frame), and how sure it is. */
internal data class DocDetectionResult(val box: RectF, val score: Float, val preview: Bitmap?) : AutoCaptureOutput

/** A detection model shipped in the app's assets under [tag]. */
internal class AssetModel(private val context: Context, override val tag: String) : MlModel() {
    override fun loadModelBuffer(): ByteBuffer = context.assets.open(tag).use { input ->
        val bytes = input.readBytes()
        ByteBuffer.allocateDirect(bytes.size).order(ByteOrder.nativeOrder()).put(bytes).apply { rewind() }
    }
}

/**
 * Finds a document in a frame: the model takes the frame scaled to its input and gives the
 * document's box (left, top, right, bottom in 0..1) and a score.
 */
internal class DocumentDetector(model: MlModel) : DetectorModel(model) {
    override fun run(interpreter: Interpreter, bitmap: Bitmap): DetectionResult = detectIn(interpreter, bitmap, false)

    /** Runs the model; with [generatePreview] the result keeps the frame scaled to the model input. */
    suspend fun detect(bitmap: Bitmap, generatePreview: Boolean): DetectionResult? {
        val interpreter = interpreter ?: return null
        return kotlinx.coroutines.withContext(dispatcher) { detectIn(interpreter, bitmap, generatePreview) }
    }

    private fun detectIn(interpreter: Interpreter, bitmap: Bitmap, generatePreview: Boolean): DetectionResult {
        val (scaled, input) = rgbInput(interpreter, bitmap)
        val output = Array(1) { FloatArray(5) }
        interpreter.run(input, output)
        val (l, t, r, b, score) = output[0]
        return DocDetectionResult(RectF(l, t, r, b), score, scaled.takeIf { generatePreview })
    }
}

/** How good a frame is for a document photo, as the bad-photos model scores it (0..1). */
internal data class PhotoQualityScore(val score: Float) : DetectionResult

/** Scores a frame for a document photo: the model takes the frame scaled to its input and gives one score. */
internal class BadPhotosDetector(model: MlModel) : DetectorModel(model) {
    override fun run(interpreter: Interpreter, bitmap: Bitmap): DetectionResult {
        val output = Array(1) { FloatArray(1) }
        interpreter.run(rgbInput(interpreter, bitmap).second, output)
        return PhotoQualityScore(output[0][0])
    }
}
