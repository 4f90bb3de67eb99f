package com.ixrevan.sns.internal.core.analytics

import com.ixrevan.sns.internal.log.cacher.EventCacher
import org.json.JSONObject

/**
 * Where built events go: the SDK's event cacher, which keeps them until the service logger
 * sends them. Set when the SDK starts; events built before are dropped.
 */
internal object AnalyticsEvents {

    data class Event(val name: String, val payload: Map<String, Any?>, val critical: Boolean)

    @Volatile
    var cacher: EventCacher? = null

    fun send(event: Event) {
        val json = JSONObject()
            .put("event", event.name)
            .put("critical", event.critical)
            .put("payload", JSONObject(event.payload.mapValues { it.value?.toString() }))
        cacher?.record(json.toString())
    }
}
