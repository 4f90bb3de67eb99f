/*
 * Caches two frontend config values, a public key and a site ID, in PreferenceCache, and lets
 * callers wait a short while for a background fetch that refreshes them. waitFetchConfigComplete
 * starts a fetch through startFetch when none is running or the last one did not succeed, then
 * joins the job under a timeout. The getters read only what is cached, so they return an empty
 * string until some fetch has stored a value. fetchJob and configFetched are shared state: a job
 * that ends without success leaves configFetched false, so the next wait starts a new fetch.
 */
package com.calneren.pay.risk.sdk.control

import com.calneren.pay.risk.sdk.control.OSLPayRiskControl.TAG
import com.calneren.pay.risk.sdk.http.RiskApiRequest
import com.calneren.pay.risk.sdk.model.FrontendConfigResponse
import com.calneren.pay.risk.sdk.model.ResultData
import com.calneren.pay.risk.sdk.utils.DebugLog
import com.calneren.pay.risk.sdk.utils.PreferenceCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Checkout Public Key 控制器
 */
internal object ConfigFetcher {

    /**
     * 获取Checkout Public Key
     */
    fun getCheckoutPublicKey(): String {
        // A missing entry becomes "", which waitFetchConfigComplete treats as not yet fetched when
        // it picks the timeout.
        val publicKey = (PreferenceCache.getPref("key_checkout_public_key") ?: "")
        DebugLog.debugLog(TAG, "getCheckoutPublicKey: publicKey=$publicKey")
        return publicKey
    }

    /**
     * 获取Forter Site ID
     */
    fun getAldabexSiteId(): String {
        val siteId = PreferenceCache.getPref("key_aldabex_site_id") ?: ""
        DebugLog.debugLog(TAG, "getAldabexSiteId: siteId=$siteId")
        return siteId
    }

    /**
     * Holds the most recent fetch coroutine, and is replaced only inside the synchronized
     * startFetch.
     */
    private var fetchJob: Job? = null
    /**
     * Becomes true only after a Success response; a failed or unfinished job keeps it false.
     */
    private var configFetched: Boolean = false
    suspend fun waitFetchConfigComplete() {
        if (fetchJob?.isCompleted == true && configFetched) {
            DebugLog.debugLog(TAG, "waitFetchConfigComplete: already complete")
            return
        }

        // Waits longer when either value is still missing: with both cached the caller stops after
        // 1000 ms, and with either empty after 2000 ms.
        val timeout = if (getAldabexSiteId().isEmpty() || getCheckoutPublicKey().isEmpty()) {
            2000L // 2 seconds timeout
        } else {
            1000L
        }

        if (fetchJob?.isActive == true) {
            DebugLog.debugLog(TAG, "waitFetchConfigComplete: already fetching, wait for complete, timeout = $timeout ms")
        } else {
            // start fetching
            DebugLog.debugLog(TAG, "waitFetchConfigComplete: not fetching or fetch fail(${configFetched}), re-start fetching")
            startFetch()
        }

        // wait for complete or timeout
        withTimeoutOrNull(timeout) {
            // The timeout only ends the wait; the fetch job keeps running and may still write the
            // cache afterwards.
            fetchJob?.join()
        }
    }

    /**
     * Start the config fetch task. Both initializers call it at once from IO threads, so its
     * check and start are one step.
     */
    @Synchronized
    private fun startFetch() {
        // already complete
        if (fetchJob?.isCompleted == true && configFetched) {
            DebugLog.debugLog(TAG, "fetchConfig: already complete")
            return
        }

        // already fetching
        if (fetchJob?.isActive == true) {
            DebugLog.debugLog(TAG, "fetchConfig: already fetching")
            return
        }

        // start fetch
        DebugLog.debugLog(TAG, "fetchConfig: start fetching")
        // Launched in a new IO scope that no caller owns, so cancelling a waiting coroutine does
        // not stop the fetch.
        fetchJob = CoroutineScope(Dispatchers.IO).launch {
            val result = RiskApiRequest.getFrontendConfig()

            if (result is ResultData.Success) {
                val config = result.data.config
                // Only non-empty values overwrite the cache, so a response that lacks a field
                // keeps the value stored earlier.
                config?.ckoPublicKey?.takeIf { it.isNotEmpty() }?.let {
                    PreferenceCache.putPref("key_checkout_public_key", it)
                }
                config?.aldabexSiteId?.takeIf { it.isNotEmpty() }?.let {
                    PreferenceCache.putPref("key_aldabex_site_id", it)
                }
                // A Success result alone marks the fetch done, whether or not any value was
                // stored, so later waits return at once.
                configFetched = true
                DebugLog.debugLog(TAG, "fetchConfig: fetch complete, success")
            } else {
                DebugLog.debugLog(TAG, "fetchConfig: fetch complete, fail")
            }
        }
    }
}
