package com.calneren.pay.risk.sdk.control

/**
 * Starts device-id collection early, so getClientInfoToken waits less for it.
 */
internal suspend fun clientInfoWarmupLambda() {
    // warm up collect deviceId
    FingerprintManager.ensureDeviceId()
}
