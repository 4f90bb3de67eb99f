package com.ixrevan.sns.internal.core.exception

import com.ixrevan.sns.internal.log.cacher.ProcessSinksCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends crash reports to the session's server: [post] one record, [send] every record that the
 * cachers still keep (from this run or an earlier one).
 */
class PendingReportSender(private val client: OkHttpClient) {

    suspend fun post(url: String, body: ByteArray): Boolean = withContext(Dispatchers.IO) {
        val request = Request.Builder().url(url).post(body.toRequestBody("application/json".toMediaType())).build()
        runCatching { client.newCall(request).execute().use { it.isSuccessful } }.getOrDefault(false)
    }

    /** Flushes the registered cachers; a failing one is logged and skipped, so there are no details to add. */
    suspend fun send(): String? {
        ProcessSinksCoroutine().processSinks()
        return null
    }
}
