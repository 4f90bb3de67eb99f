package com.ixrevan.sns.internal.core.common

import android.graphics.Bitmap
import com.ixrevan.sns.internal.ml.core.DetectionResult
import com.ixrevan.sns.internal.ml.core.DetectorModel
import com.ixrevan.sns.internal.ml.core.MlModel
import org.tensorflow.lite.Interpreter

/** The turn that makes a document photo upright, in degrees (0, 90, 180, 270). */
internal data class OrientationResult(val degrees: Int) : DetectionResult

/**
 * Finds the turn that makes a document photo upright: the model takes the picture scaled to its
 * input and scores the four quarter turns. Without the model (its file in the assets, TensorFlow
 * Lite's native library) a photo counts as upright.
 */
internal class BitmapOrientationDetector(model: MlModel) : DetectorModel(model) {

    override fun run(interpreter: Interpreter, bitmap: Bitmap): DetectionResult {
        val output = Array(1) { FloatArray(4) }
        interpreter.run(rgbInput(interpreter, bitmap).second, output)
        return OrientationResult(output[0].indices.maxBy { output[0][it] } * 90)
    }

    /** The turn that makes [bitmap] upright, in degrees; 0 while the model can't be loaded. */
    suspend fun detect(bitmap: Bitmap): Int {
        if (interpreter == null) runCatching { initialize(this) }
        return (detect(this, bitmap) as? OrientationResult)?.degrees ?: 0
    }
}
