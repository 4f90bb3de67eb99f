package com.ixrevan.sns.internal.features.presentation.prooface

import com.ixrevan.sns.internal.core.presentation.camera.Exposure

/**
 * What the liveness screen's parts share: where their errors go.
 */
internal class ProofaceComponent(@JvmField val errorTracker: ErrorTracker)

/** What the camera tells the session. */
internal interface LivenessUiEvent

/** The camera's exposure and its range. */
internal data class ExposureUpdate(val exposure: Exposure) : LivenessUiEvent
