/*
 * Bridges a DeviceIdResult callback to a coroutine by resuming the held continuation with the
 * result's deviceId, which may be null.
 */
package com.calneren.pay.risk.sdk.control

import com.zalmeza.android.fingerprint.DeviceIdResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class DeviceIdCallback(
    private val continuation: Continuation<String?>
) : (DeviceIdResult) -> Unit {
    override fun invoke(result: DeviceIdResult) {
        continuation.resume(result.deviceId)
    }
}
