package com.ixrevan.sns.internal.core.analytics

/**
 * Where built events go. Until the service logger sends them, they are kept on the SDK's event
 * cacher.
 */
internal object AnalyticsEvents {

    data class Event(val name: String, val payload: Map<String, Any?>, val critical: Boolean)

    fun send(event: Event) {
        TODO_CACHER
    }
}
