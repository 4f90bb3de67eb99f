/*
 * Produces a client info token in a fixed order. It waits for the risk instance, ensures the
 * device ID, and waits for aldabex initialization. It then publishes data to get a device session
 * ID and requests the token with the aldabex token. deviceSessionId is shared public state that
 * each call overwrites.
 */
package com.calneren.pay.risk.sdk.control

import android.os.SystemClock
import com.calneren.pay.risk.sdk.checkout.PublishDataResult
import com.calneren.pay.risk.sdk.http.RiskApiRequest
import com.calneren.pay.risk.sdk.model.ClientInfoCollectResponse
import com.calneren.pay.risk.sdk.model.ResultData
import com.calneren.pay.risk.sdk.utils.DebugLog
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

object OSLPayRiskControl {

    const val TAG = "OSLPayRiskControl"

    /**
     * Holds the session ID from the latest publishData; it is null after a failure or when no risk
     * instance exists.
     */
    var deviceSessionId: String? = null

    /**
     * 获取客户端token
     */
    suspend fun getClientInfoToken(): ResultData<ClientInfoCollectResponse> {
        // check and wait checkout risk initialize
        RiskInitializer.waitForRiskInit()

        // ensure deviceId has been fetched
        FingerprintManager.ensureDeviceId()

        // ensure aldabex has been initialized
        suspendCoroutineUninterceptedOrReturn { AldabexControl.awaitInitialized(it) }

        // call publishData to get deviceSessionId
        val result = RiskInitializer.getRisk()?.publishData()
        // When getRisk returns null, result is null and falls to the else branch.
        if (result is PublishDataResult.Success) {
            DebugLog.debugLog(TAG, "get deviceSessionId success, " + result.deviceSessionId)
            deviceSessionId = result.deviceSessionId
        } else {
            DebugLog.debugLog(TAG, "get deviceSessionId fail")
            deviceSessionId = null
        }

        // call RiskApiRequest.collectClientInfoSync to get clientInfoToken
        val result2 = RiskApiRequest.collectClientInfoSync(AldabexControl.fetchAldabexToken())
        if (result2 is ResultData.Success) {
            DebugLog.debugLog(TAG, "get clientInfoToken success, " + result2.data.clientInfoToken)

            // Stamped with SystemClock.uptimeMillis, the milliseconds since boot excluding deep
            // sleep, so it is comparable only with other uptime readings from the same boot.
            result2.data.requestTime = SystemClock.uptimeMillis()
            return result2
        } else {
            DebugLog.debugLog(TAG, "get clientInfoToken fail")
        }

        return result2
    }

}
