package com.ixrevan.sns.internal.core.common

import android.content.Context
import com.ixrevan.sns.internal.core.domain.AppSettings
import com.ixrevan.sns.internal.core.domain.PendingReportSender
import com.ixrevan.sns.internal.log.cacher.LogCacher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends the crash records of a cacher to the crash endpoint of the session's server
 * ({url}resources/serviceLogger/crash), where the service log keeps them.
 */
class SentryConfig(
    private val context: Context,
    private val url: String,
    private val domainConfig: AppSettings,
    private val pendingReportSender: PendingReportSender,
) : LogCacher.Sender {

    val endpoint: String get() = url.trimEnd('/') + "/resources/serviceLogger/crash"

    override suspend fun send(value: ByteArray?): Boolean = value != null && withContext(Dispatchers.IO) {
        val request = Request.Builder().url(endpoint)
            .header("Authorization", "Bearer ${domainConfig.token}")
            .post(value.toRequestBody("application/json".toMediaType()))
            .build()
        runCatching { client.newCall(request).execute().use { it.isSuccessful } }.getOrDefault(false)
    }

    private companion object {
        val client = OkHttpClient()
    }
}
