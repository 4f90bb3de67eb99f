/*
 * Pairs a captured camera bitmap with its photo quality result.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import android.graphics.Bitmap

internal data class AutoCapturedFrame(
    val frame: Bitmap,
    val quality: PhotoQualityResult,
)
