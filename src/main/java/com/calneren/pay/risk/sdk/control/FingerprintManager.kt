/*
 * Gathers a device id and a fingerprint through fingerprinter and stores them in PreferenceCache.
 * init starts a background fetch of the device id only when DeviceInfo has none, and requests a
 * fingerprint only when none is stored. ensureDeviceId is the later check point: it re-runs the
 * fetch if the earlier job finished without a value, or waits for that job if it is still running.
 * fingerprinter must be assigned before init or any fetch is called.
 */
package com.calneren.pay.risk.sdk.control

import com.zalmeza.android.fingerprint.Fingerprinter
import com.calneren.pay.risk.sdk.utils.DebugLog
import com.calneren.pay.risk.sdk.utils.DeviceInfo
import com.calneren.pay.risk.sdk.utils.PreferenceCache
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 指纹
 */
object FingerprintManager {

    /**
     * Being lateinit, reading this before assignment throws UninitializedPropertyAccessException,
     * so every fetch depends on it being set first.
     */
    lateinit var fingerprinter: Fingerprinter

    /**
     * Set only by init; it stays null when a device id already existed at init time.
     */
    var deviceIdJob: Job? = null

    fun init() {
        if (DeviceInfo.getDeviceId().isEmpty()) {
            DebugLog.debugLog("OSLPayRiskControl", "Fingerprinter-init: deviceId not fetched, start-fetch")
            deviceIdJob = CoroutineScope(Dispatchers.IO).launch {
                fetchDeviceId()
            }
        }
        if (PreferenceCache.getPref("SP_KEY_FINGERPRINT").isNullOrEmpty()) {
            fetchFingerprint { fingerprint ->
                saveFingerprint(fingerprint)
            }
        }
    }

    suspend fun ensureDeviceId() {
        if (DeviceInfo.getDeviceId().isEmpty()) { // value是空
            // When deviceIdJob is null, this is false, so the else branch runs and the null-safe
            // join returns at once without fetching.
            if (deviceIdJob?.isCompleted == true) { // 前面的Job已结束但仍未取到值，重新获取
                DebugLog.debugLog("OSLPayRiskControl", "Fingerprinter-check: deviceId fetch fail, re-fetch")
                fetchDeviceId()
            } else { // 还在获取中
                DebugLog.debugLog("OSLPayRiskControl", "Fingerprinter-check: deviceId fetching, wait-fetch")
                deviceIdJob?.join() // 等待前面的任务结束
            }
        } else { // value有值，ok
            DebugLog.debugLog("OSLPayRiskControl", "Fingerprinter-check: deviceId already fetched")
        }
    }

    suspend fun fetchDeviceId() {
        // Suspends until DeviceIdCallback resumes the continuation; a null result skips the store.
        suspendCoroutine<String?> { c ->
            fingerprinter.getDeviceId(Fingerprinter.Version.V_5, DeviceIdCallback(c))
        }?.apply {
            // 存到SP
            PreferenceCache.putPref("SP_KEY_DEVICE_ID", this)
        }
    }

    fun fetchFingerprint(callback: (String) -> Unit) {
        fingerprinter.getFingerprint(Fingerprinter.Version.V_5) { fingerprint ->
            callback.invoke(fingerprint)
        }
    }

    fun saveFingerprint(fingerprint: String) {
        PreferenceCache.putPref("SP_KEY_FINGERPRINT", fingerprint)
    }
}
