/*
 * Holds one risk instance, built from the cached public key and the environment flags, and lets
 * callers wait until it exists. initJob is assigned from outside this object. waitForRiskInit
 * returns at once when the instance exists. It rebuilds the instance when the job has finished
 * without one, and otherwise joins the job.
 */
package com.calneren.pay.risk.sdk.control

import android.content.Context
import com.calneren.pay.risk.sdk.OslPayRiskSDK
import com.calneren.pay.risk.sdk.checkout.Risk
import com.calneren.pay.risk.sdk.checkout.RiskConfig
import com.calneren.pay.risk.sdk.checkout.RiskEnvironment
import com.calneren.pay.risk.sdk.control.OSLPayRiskControl.TAG
import com.calneren.pay.risk.sdk.utils.DebugLog
import kotlinx.coroutines.Job

internal object RiskInitializer {
    /**
     * Volatile so that a write made by the init coroutine is visible to threads calling getRisk.
     */
    @Volatile
    private var riskInstance: Risk? = null
    var initJob: Job? = null

    /**
     * 获取风险会话实例
     */
    fun getRisk(): Risk? {
        return riskInstance
    }

    /**
     * 确保风险会话实例已初始化
     */
    suspend fun waitForRiskInit() {
        if (riskInstance != null) {
            DebugLog.debugLog(TAG, "Checkout-check: Checkout Risk already initialized")
            return
        }

        // A finished job with no instance means the earlier attempt failed, so the attempt is
        // repeated on the calling coroutine with the application context.
        if (initJob?.isCompleted == true) {
            DebugLog.debugLog(TAG, "Checkout-check: Checkout Risk initialize fail, try to create instance again")
            createRiskInstance(OslPayRiskSDK.getApplication())
            return
        }

        DebugLog.debugLog(TAG, "Checkout-check: Checkout Risk initializing, wait for complete")
        initJob?.join()
    }

    /**
     * 创建风险会话实例
     */
    suspend fun createRiskInstance(context: Context) {
        // Any exception is printed and leaves riskInstance unchanged, so callers keep seeing the
        // previous value.
        try {
            // Either the test flag or the sandbox flag selects SANDBOX; PRODUCTION is used only
            // when both are false.
            val env = if (OslPayRiskSDK.isTestEnv || OslPayRiskSDK.isSandBoxEnv()) {
                RiskEnvironment.SANDBOX // sandbox
            } else {
                RiskEnvironment.PRODUCTION // production
            }

            val riskConfig = RiskConfig(
                publicKey = ConfigFetcher.getCheckoutPublicKey(),
                environment = env
            )

            riskInstance = Risk.getInstance(context, riskConfig)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
