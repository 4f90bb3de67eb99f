package com.ixrevan.sns.internal.ml.core

import android.graphics.Bitmap

/** A run that found nothing, or that had no model to run. */
internal class EmptyDetectionResult : DetectionResult

/** What [load] gives once the model is in its interpreter. */
internal object ModelReady

/** What [load] gives when the model can't be loaded (its file or the native library is missing). */
internal data class ModelFailed(val cause: Throwable)

/** The output of a model that found something in a frame. */
internal interface AutoCaptureOutput : DetectionResult

/** Loads the model: [ModelReady], or [ModelFailed] without the model. */
internal suspend fun DetectorModel.load(): Any =
    runCatching { DetectorModel.initialize(this) }.fold({ ModelReady }, { ModelFailed(it) })

/** Runs the model on [bitmap]; null while it isn't loaded. */
internal suspend fun DetectorModel.detect(bitmap: Bitmap): DetectionResult? = DetectorModel.detect(this, bitmap)
