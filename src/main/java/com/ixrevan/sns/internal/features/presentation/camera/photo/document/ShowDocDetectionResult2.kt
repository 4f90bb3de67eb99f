/*
 * View event carrying a document detection result, the photo and sample sizes it relates to, and a
 * frameHit flag.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import android.util.Size
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.internal.ml.docdetector.DocDetectionResult

data class ShowDocDetectionResult(
    val photoSize: Size,
    val sampleSize: Size,
    val result: DocDetectionResult,
    val frameHit: Boolean
) : ViewEvent
