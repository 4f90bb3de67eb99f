package com.ixrevan.sns.internal.core.analytics

import java.util.concurrent.ConcurrentHashMap

/** What the analytics events of the whole SDK share (the document type being captured...). */
internal object GlobalStateAnalytics {
    val globalState = ConcurrentHashMap<GlobalStatePayload, Any>()
}

internal enum class GlobalStatePayload { IdDocType }
