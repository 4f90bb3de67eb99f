/*
 * Holds one OkHttpClient for the risk SDK, created on first access under a lock so concurrent
 * first callers share one instance. OslPayRiskSDK.isDebugModeEnable is read only at that moment,
 * so toggling it later neither adds nor removes body logging.
 */
package com.calneren.pay.risk.sdk.http

import com.calneren.pay.risk.sdk.OslPayRiskSDK
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

internal object RiskOkHttpManager {

    /**
     * Milliseconds: 30 * 1000 = 30000 ms, or 30 seconds, matching the TimeUnit.MILLISECONDS used
     * in buildClient.
     */
    const val CONNECT_TIMEOUT = 30 * 1000L
    const val READ_TIMEOUT = 30 * 1000L
    const val WRITE_TIMEOUT = 30 * 1000L
    val client: OkHttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        buildClient()
    }

    private fun buildClient(): OkHttpClient {
        val okClientBuilder = OkHttpClient.Builder()
        okClientBuilder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
        okClientBuilder.readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
        okClientBuilder.writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
        if (OslPayRiskSDK.isDebugModeEnable) {
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            okClientBuilder.addInterceptor(httpLoggingInterceptor)
        }
        // Added after the logger, so in debug mode the logged request is the one before this
        // interceptor runs.
        okClientBuilder.addInterceptor(HttpHeaderInterceptor())
        okClientBuilder.followSslRedirects(true)

        return okClientBuilder.build()
    }
}
