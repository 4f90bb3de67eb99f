/*
 * Adapts the delegate to LiveUpdatesFirebaseMessageHandler, so the receiver's no-argument
 * constructor can route commands through the core ingress and host handler.
 */
package com.torradex.flutter_live_updates_firebase

import android.content.Context

internal object CoreMessageHandler : LiveUpdatesFirebaseMessageHandler {
    override fun tryHandle(
        context: Context,
        data: Map<String, String>,
        from: String?,
        sentTime: Long,
    ): Boolean =
        FlutterLiveUpdatesFirebaseDelegate.tryHandle(context, data, from, sentTime)
}
