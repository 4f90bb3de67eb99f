/*
 * Writes debug-level logcat output only while the SDK's debug flag is on; otherwise the message is
 * dropped.
 */
package com.calneren.pay.risk.sdk.utils

import android.util.Log
import com.calneren.pay.risk.sdk.OslPayRiskSDK

object DebugLog {
    /**    * 仅调试模式下打印日志 */
    @JvmStatic
    fun debugLog(tag: String?, message: String) {
        // 开启了调试模式，则打印日志
        if (OslPayRiskSDK.isDebugModeEnable) {
            Log.d(tag, message)
        }
    }
}
