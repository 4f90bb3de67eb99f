package com.ixrevan.sns.internal.ml.core

/**
 * Run times (ms) of a [DetectorModel], reported when it is released.
 */
internal class LatencyTracker {
    val samples: MutableList<Long> = mutableListOf()
    var isReleased = false

    /** The sample at [percent] of the sorted samples (nearest rank), or null with none. */
    fun percentile(percent: Double): Long? {
        if (samples.isEmpty()) return null
        val sorted = samples.sorted()
        val rank = Math.ceil(percent / 100.0 * sorted.size).toInt().coerceIn(1, sorted.size)
        return sorted[rank - 1]
    }
}
