/*
 * Routes a Firebase data message first to the core live-updates ingress, then to an optional host
 * handler. The host handler's class is named in the app manifest's meta-data and created by
 * reflection on each lookup.
 */
package com.torradex.flutter_live_updates_firebase

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.google.firebase.messaging.RemoteMessage
import com.torradex.flutter_live_updates.LiveUpdatesIngress

object FlutterLiveUpdatesFirebaseDelegate {
    @JvmStatic
    fun tryHandle(context: Context, message: RemoteMessage): Boolean =
        tryHandle(context, message.data, message.from, message.sentTime)

    /**
     * Without a RemoteMessage, from is null and sentTime falls back to 0.
     */
    @JvmStatic
    fun tryHandle(context: Context, data: Map<String, String>): Boolean =
        tryHandle(context, data, from = null)

    /**
     * The core ingress gets the first chance and wins whenever it accepts. The host handler runs
     * only if the ingress declines and the handler's canHandle agrees.
     */
    internal fun tryHandle(
        context: Context,
        data: Map<String, String>,
        from: String?,
        sentTime: Long = 0L,
    ): Boolean {
        val applicationContext = context.applicationContext
        if (LiveUpdatesIngress.tryHandle(applicationContext, data)) return true
        // A missing or unloadable handler class means the message is reported as unhandled.
        val handler = hostHandler(context) ?: return false
        if (!handler.canHandle(data, from)) return false
        handler.handle(context.applicationContext, data, from, sentTime)
        return true
    }

    internal fun isHostedMessage(context: Context, data: Map<String, String>, from: String?): Boolean =
        hostHandler(context)?.canHandle(data, from) == true

    /**
     * The class needs a public no-argument constructor and must implement
     * HostedLiveUpdatesMessageHandler. Any exception, including a failed cast, is logged and
     * yields null.
     */
    private fun hostHandler(context: Context): HostedLiveUpdatesMessageHandler? = try {
        val className = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData
            ?.getString("com.torradex.flutter_live_updates_firebase.MESSAGE_HANDLER")
        className?.let {
            Class.forName(it).getDeclaredConstructor().newInstance()
                as HostedLiveUpdatesMessageHandler
        }
    } catch (_: Exception) {
        Log.e("FlutterLiveUpdatesFCM", "宿主消息适配器配置无效")
        null
    }
}
