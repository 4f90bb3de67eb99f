package com.ixrevan.sns.internal.features.data.model.prooface

import kotlinx.serialization.Serializable

/**
 * The result of the exposure calibration: "ok" or "fail" with the frames measured at the lowest and
 * highest exposure; [source] is null when there was no calibration to report.
 */
@Serializable
data class FrameInfo(
    val status: String,
    val items: MutableList<FrameMeasurement> = mutableListOf(),
    val source: String? = "calibration",
) {
    companion object {
        val SKIPPED = FrameInfo("skipped", source = null)
        val ZERO = FrameInfo("zero")
    }
}

/** One frame measured at [exposure]: its average luminance and colour ("#RRGGBB"). */
@Serializable
data class FrameMeasurement(val exposure: Float, val luminance: Float, val color: String)
