package com.ixrevan.sns.internal.core.presentation.helper.camera

import com.ixrevan.sns.internal.core.presentation.intro.StepInfo

/**
 * Values in instructionsData are untyped and must be cast where they are read.
 */
internal data class Intro(
    val stepInfo: StepInfo,
    val instructionsData: Map<String, Any>
) : CameraContent()
