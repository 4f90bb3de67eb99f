package com.ixrevan.sns.internal.ml.core.buffer

/**
 * Float values of a tensor in row-major order, with its [shape].
 */
class TensorBuffer(@JvmField val values: FloatArray, @JvmField val shape: IntArray)
