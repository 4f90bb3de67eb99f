/*
 * Carries the validated key, the calibration flag and the positive fragment count from
 * runInitPhase.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

data class SessionParams(
    val sessionKey: String,
    val calibrationEnabled: Boolean,
    val requiredFragments: Int
)
