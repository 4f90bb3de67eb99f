/*
 * Holds the recording settings: bit rate, preferred and fallback quality, and limits on duration
 * and file size, each with a default.
 */
package com.ixrevan.sns.internal.core.presentation.camera

import androidx.camera.video.Quality

internal data class VideoParams(
    val bitRate: Int = 0,
    val quality: Quality = Quality.HD,
    val fallbackQuality: Quality = Quality.SD,
    val durationLimitMs: Long = 0L,
    val fileSizeLimitBytes: Long = 0L,
)
