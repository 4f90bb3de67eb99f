/*
 * Defines the handler the receiver calls; the result reports whether the message was consumed.
 */
package com.torradex.flutter_live_updates_firebase

import android.content.Context

interface LiveUpdatesFirebaseMessageHandler {
    fun tryHandle(
        context: Context,
        data: Map<String, String>,
        from: String?,
        sentTime: Long,
    ): Boolean
}
