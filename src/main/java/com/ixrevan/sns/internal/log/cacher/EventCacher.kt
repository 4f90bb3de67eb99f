package com.ixrevan.sns.internal.log.cacher

import com.ixrevan.sentry.SentryEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps the SDK's events (crash events, analytics events) as JSON records on [cacher] until it
 * sends them.
 */
class EventCacher(val cacher: LogCacher) {

    private val scope = CoroutineScope(cacher.scope)

    suspend fun send(event: SentryEvent) {
        withContext(cacher.scope) { cacher.write(event.toJson().encodeToByteArray()) }
    }

    /** Stores [json] without waiting for the write. */
    fun record(json: String) {
        scope.launch { cacher.write(json.encodeToByteArray()) }
    }
}
