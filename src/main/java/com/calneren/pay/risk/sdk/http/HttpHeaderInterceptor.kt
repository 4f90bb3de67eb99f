/*
 * Adds a fixed set of device, app, locale and SDK headers to every request passing through OkHttp,
 * then forwards it. Header values are read at call time from DeviceInfo's cached getters,
 * LocaleUtils and OslPayRiskSDK.context. Two headers are conditional: pfb only in the test
 * environment, and deviceSessionId only for the client-info collect path.
 */
package com.calneren.pay.risk.sdk.http

import com.calneren.pay.risk.sdk.OslPayRiskSDK
import com.calneren.pay.risk.sdk.control.OSLPayRiskControl
import com.calneren.pay.risk.sdk.utils.DebugLog
import com.calneren.pay.risk.sdk.utils.DeviceInfo
import com.calneren.pay.risk.sdk.utils.LocaleUtils
import com.calneren.pay.risk.sdk.utils.PreferenceCache
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 公共请求参数拦截
 */
class HttpHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val oriRequest = chain.request()
        // encodedPath has no host or query string, so the check below matches the exact collect
        // path whatever the query.
        val api = oriRequest.url.encodedPath
        DebugLog.debugLog("Http", "api=${oriRequest.url}")
        DebugLog.debugLog("Http", "deviceId=${DeviceInfo.getDeviceId()}")

        // addHeader appends rather than replaces, so a header of the same name already on the
        // request is kept alongside this one.
        val reqBuilder = oriRequest
            .newBuilder()
            .addHeader("sdkVersion", "1.1.1")
            .addHeader("sdkName", "OslPayRiskSdk")
            .addHeader("deviceId", DeviceInfo.getDeviceId())
            .addHeader("terminalCode", DeviceInfo.getDeviceId())
            .addHeader("userAgent", DeviceInfo.getCachedUserAgent())
            .addHeader("user-agent", DeviceInfo.getCachedUserAgent())
            .addHeader("agentOS", "Android")
            .addHeader("browserWidth", DeviceInfo.getScreenWidth().toString())
            .addHeader("browserHeight", DeviceInfo.getScreenHeight().toString())
            .addHeader("appVersion", DeviceInfo.getCachedVersionName())
            .addHeader("appname", DeviceInfo.getCachedAppLabel())
            .addHeader("osVersion", DeviceInfo.getCachedRelease())
            .addHeader("brand", getBrand())
            .addHeader("model", DeviceInfo.getCachedModel())
            .addHeader("browserTimezone", DeviceInfo.getCachedTimeZoneId())
            .addHeader("plutoSiteCode", "SP")
            .addHeader(
                "locale",
                LocaleUtils.getLocaleKey(OslPayRiskSDK.context)
            )
            .addHeader(
                "lan",
                LocaleUtils.getMappedLocale(OslPayRiskSDK.context)
            )
            .addHeader("appTheme", if (DeviceInfo.isDarkMode()) "dark" else "light")
            .addHeader("terminalType", "2")
            .addHeader("terminalVersion", DeviceInfo.getCachedSdkInt())
            .addHeader("terminalModel", getBrand() + " " + DeviceInfo.getCachedModel())

        if (OslPayRiskSDK.isTestEnv) {
            reqBuilder.addHeader("pfb", PreferenceCache.getPref("key_pfb_sp") ?: "")
        }

        // Uses the constant below, which must stay equal to the collect path declared in
        // IRiskService.
        if (api == URL_COLLECT_CLIENT_PATH) {
            DebugLog.debugLog("Http", "deviceSessionId=${OSLPayRiskControl.deviceSessionId}")
            // A null deviceSessionId is sent as an empty header, not left out.
            reqBuilder.addHeader("deviceSessionId", OSLPayRiskControl.deviceSessionId ?: "")
        }
        return chain.proceed(reqBuilder.build())
    }

    /**
     * OkHttp throws IllegalArgumentException on header values with disallowed characters, so a
     * brand containing any of them is sent as an empty string instead.
     */
    private fun getBrand() =
        DeviceInfo.getCachedBrand().run { if (checkHeaderValue(this)) "" else this }

    /**
     * True when any character other than tab is below space or at or above DEL; for example a
     * brand containing "é" (U+00E9) returns true, while one with a tab does not.
     */
    private fun checkHeaderValue(value: String) =
        value.any { ch -> ch != '\t' && (' ' > ch || ch >= '\u007f') }


    companion object {
        const val URL_COLLECT_CLIENT_PATH = "/v1/pluto-mix/public/me/ocbs/config/client-info/collect"
    }
}
