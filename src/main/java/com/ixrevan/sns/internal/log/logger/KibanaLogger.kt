package com.ixrevan.sns.internal.log.logger

import com.ixrevan.sns.internal.core.domain.PendingReportSender
import com.ixrevan.sns.internal.log.Logger
import com.ixrevan.sns.internal.log.cacher.CacherRegistry
import com.ixrevan.sns.internal.log.cacher.LogCacher
import com.ixrevan.sns.internal.log.cacher.WriteLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File

/**
 * The service log: each line is kept in a LogCacher under [cacheDir] and sent through [sender];
 * [reportSender] then flushes every cacher, so lines that failed to go out earlier go along.
 */
class KibanaLogger(
    sender: LogCacher.Sender,
    private val reportSender: PendingReportSender,
    cacheDir: File,
) : Logger {

    // A logger of a later session takes the place of the earlier one on the same folder.
    private val cacher = LogCacher("SNSServiceLog", sender, cacheDir, 200).also { cacher ->
        CacherRegistry.sinks.removeAll { it.name == cacher.name }
        CacherRegistry.sinks.add(cacher)
    }
    private val scope = CoroutineScope(cacher.scope + SupervisorJob())

    override fun v(tag: String, message: String, throwable: Throwable?) = log("verbose", tag, message, throwable)
    override fun d(tag: String, message: String, throwable: Throwable?) = log("debug", tag, message, throwable)
    override fun i(tag: String, message: String, throwable: Throwable?) = log("info", tag, message, throwable)
    override fun w(tag: String, message: String, throwable: Throwable?) = log("warn", tag, message, throwable)
    override fun e(tag: String, message: String, throwable: Throwable?) = log("error", tag, message, throwable)

    private fun log(level: String, tag: String, message: String, throwable: Throwable?) {
        val line = JSONObject()
            .put("level", level)
            .put("tag", tag)
            .put("message", message)
            .put("stackTrace", throwable?.stackTraceToString())
            .put("timestamp", System.currentTimeMillis())
        scope.launch {
            WriteLambda(cacher, line.toString().toByteArray())()
            reportSender.send()
        }
    }
}
