/*
 * Loads the TensorFlow Lite face detection model from the app's assets as a read-only
 * memory-mapped buffer, which loadModelBuffer supplies to the MlModel base.
 */
package com.ixrevan.sns.internal.ml.core

import android.content.Context
import com.ixrevan.sns.internal.core.common.describe
import com.ixrevan.sns.internal.log.AppLogger
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

/**
 * A [MlModel] for the TensorFlow face detection model.
 */
internal data class TfFaceDetectionModel(
    private val context: Context,
    private val modelName: String = "face_detection_short_range.tflite",
    override val tag: String = FACE_DETECTION_MODEL_TAG
) : MlModel() {

    override fun toString(): String {
        return "${describe()}: $modelName"
    }

    override fun loadModelBuffer(): ByteBuffer {
        AppLogger.d(tag, "Loading MlModel $modelName from assets", null)
        // openFd works only for assets stored uncompressed in the package.
        return context.assets.openFd(modelName).use { fileDescriptor ->
            FileInputStream(fileDescriptor.fileDescriptor).use { inputStream ->
                val fileChannel = inputStream.channel
                // The asset sits inside a larger file, so the mapping must begin at startOffset
                // and cover only declaredLength bytes.
                val startOffset = fileDescriptor.startOffset
                val declaredLength = fileDescriptor.declaredLength
                // The mapped buffer stays valid after both use blocks close the stream and the
                // descriptor.
                fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength)
            }
        }
    }
}

internal const val FACE_DETECTION_MODEL_TAG = "MlSolution.TfFaceDetection"
