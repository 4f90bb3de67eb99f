package com.ixrevan.sns.internal.core.analytics

import android.content.Context
import com.ixrevan.sns.internal.features.data.repository.analytics.AnalyticsLogCacheHolder
import com.ixrevan.sns.internal.features.domain.AnalyticsEventsCollector
import com.ixrevan.sns.internal.log.cacher.EventCacher
import org.json.JSONObject

/**
 * Where built events go: the SDK's event cacher, which keeps them until the service logger
 * sends them. Set when the SDK starts; events built before wait in [pending], which the session's
 * logging setup drops. Once the setup turns collection off, only critical events go.
 */
internal object AnalyticsEvents : AnalyticsEventsCollector() {

    data class Event(val name: String, val payload: Map<String, Any?>, val critical: Boolean)

    @Volatile
    var cacher: EventCacher? = null

    /** The session's analytics log; setting it makes its cacher the one events go to. */
    @Volatile
    var logCache: AnalyticsLogCacheHolder? = null
        set(value) {
            field = value
            value?.logCache?.let { cacher = EventCacher(it) }
            currentCollector = this
        }

    val pending: MutableList<Event> = java.util.Collections.synchronizedList(ArrayList())

    @Volatile
    private var enabled = true

    override fun setEnabled(context: Context, enabled: Boolean) {
        this.enabled = enabled
    }

    fun send(event: Event) {
        if (!event.critical && !enabled) return
        val json = JSONObject()
            .put("event", event.name)
            .put("critical", event.critical)
            .put("payload", JSONObject(event.payload.mapValues { it.value?.toString() }))
        val cacher = cacher
        if (cacher != null) cacher.record(json.toString()) else pending.add(event)
    }
}

/** The analytics events store as the session's setup names it. */
internal typealias AnalyticsStore = AnalyticsEvents
