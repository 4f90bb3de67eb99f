package com.ixrevan.sns.internal.ml.core

import java.nio.ByteBuffer

/**
 * A model file that a [DetectorModel] loads into its interpreter.
 */
internal abstract class MlModel {
    abstract val tag: String

    abstract fun loadModelBuffer(): ByteBuffer
}
