/*
 * Function object that tells whether a Camera2 device name is back-facing, used as findCameraId's
 * facing filter.
 */
package com.ixrevan.sns.internal.features.presentation.videoident.twilio

import tvi.webrtc.Camera2Enumerator

internal class BackFacingPredicate(private val enumerator: Camera2Enumerator) : (String) -> Boolean {
    override fun invoke(deviceName: String) = enumerator.isBackFacing(deviceName)
}
