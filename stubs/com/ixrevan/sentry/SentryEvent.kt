// Stand-in for the SDK's crash-report module com.ixrevan.sentry (not served): the called members,
// doing the real work: a crash event built from the thread and throwable, written as JSON.
package com.ixrevan.sentry

import android.content.Context
import android.os.Build
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/** One crash: what was thrown, where, on which thread, on which device. */
class SentryEvent(
    val eventId: String,
    val timestamp: Long,
    val thread: String,
    val exceptions: List<Exception>,
    val details: String?,
    val contexts: Map<String, String>,
) {
    class Exception(val type: String, val message: String?, val frames: List<String>)

    fun toJson(): String = JSONObject()
        .put("event_id", eventId)
        .put("timestamp", timestamp)
        .put("level", "fatal")
        .put("thread", thread)
        .put("details", details)
        .put("contexts", JSONObject(contexts))
        .put("exception", JSONArray(exceptions.map {
            JSONObject().put("type", it.type).put("value", it.message).put("stacktrace", JSONArray(it.frames))
        }))
        .toString()
}

/** Builds [SentryEvent]s with the app and device of [context]. */
class SentryEventFactory(private val context: Context) {

    /** The throwable and its causes, outermost first; null when there is nothing to report. */
    fun create(thread: Thread, throwable: Throwable, details: String?): SentryEvent? {
        val chain = generateSequence(throwable) { t -> t.cause.takeIf { it !== t } }.take(MAX_CAUSES).toList()
        if (chain.isEmpty()) return null
        return SentryEvent(
            eventId = UUID.randomUUID().toString().replace("-", ""),
            timestamp = System.currentTimeMillis(),
            thread = thread.name,
            exceptions = chain.map { t -> SentryEvent.Exception(t.javaClass.name, t.message, t.stackTrace.map { it.toString() }) },
            details = details,
            contexts = mapOf(
                "package" to context.packageName,
                "device" to "${Build.MANUFACTURER} ${Build.MODEL}",
                "os" to "Android ${Build.VERSION.RELEASE}",
            ),
        )
    }

    private companion object {
        const val MAX_CAUSES = 10
    }
}
