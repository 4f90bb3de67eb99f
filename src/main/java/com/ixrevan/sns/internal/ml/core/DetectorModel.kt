package com.ixrevan.sns.internal.ml.core

import android.graphics.Bitmap
import android.os.SystemClock
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Executors
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import org.tensorflow.lite.Interpreter

/**
 * A TensorFlow Lite model with its own thread: [execute] loads [model] into the interpreter,
 * [run] turns a bitmap into a result with it.
 */
internal abstract class DetectorModel(private val model: MlModel) {
    val latencyTracker = LatencyTracker()
    var interpreter: Interpreter? = null
    val dispatcher: ExecutorCoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    fun name(): String = model.tag

    /** Loads the model; throws when the model file or the native library can't be had. */
    suspend fun execute() {
        if (interpreter == null) interpreter = Interpreter(model.loadModelBuffer())
    }

    protected abstract fun run(interpreter: Interpreter, bitmap: Bitmap): DetectionResult

    /** [bitmap] scaled to the model's input, and its pixels as RGB floats in 0..1 for the interpreter. */
    protected fun rgbInput(interpreter: Interpreter, bitmap: Bitmap): Pair<Bitmap, ByteBuffer> {
        val shape = interpreter.getInputTensor(0).shape()
        val scaled = Bitmap.createScaledBitmap(bitmap, shape[2], shape[1], true)
        val input = ByteBuffer.allocateDirect(4 * shape[1] * shape[2] * 3).order(ByteOrder.nativeOrder())
        val pixels = IntArray(shape[1] * shape[2]).also { scaled.getPixels(it, 0, shape[2], 0, 0, shape[2], shape[1]) }
        pixels.forEach { p -> input.putFloat((p shr 16 and 0xff) / 255f); input.putFloat((p shr 8 and 0xff) / 255f); input.putFloat((p and 0xff) / 255f) }
        input.rewind()
        return scaled to input
    }

    companion object {
        suspend fun initialize(detector: DetectorModel) =
            withContext(detector.dispatcher) { ExecuteSolutionLambda(detector)(this) }

        /** Null while the model isn't loaded. */
        suspend fun detect(detector: DetectorModel, bitmap: Bitmap): DetectionResult? = withContext(detector.dispatcher) {
            val interpreter = detector.interpreter ?: return@withContext null
            val start = SystemClock.elapsedRealtime()
            detector.run(interpreter, bitmap).also { detector.latencyTracker.samples.add(SystemClock.elapsedRealtime() - start) }
        }

        /** One run on a blank frame, so that the first real frame doesn't pay for the set-up. */
        suspend fun warmUp(detector: DetectorModel) {
            detect(detector, Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888))
        }

        suspend fun release(detector: DetectorModel) = withContext(kotlinx.coroutines.NonCancellable) {
            ReleaseSolutionLambda(detector)(this)
        }
    }
}
