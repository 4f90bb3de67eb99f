/*
 * Receives raw FCM broadcasts, keeps only live-update commands or messages a host handler claims,
 * and hands them to a handler on a background executor. goAsync keeps the broadcast alive until
 * that work finishes or cannot be scheduled.
 */
package com.torradex.flutter_live_updates_firebase

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.Executor
import java.util.concurrent.Executors

const val FCM_RECEIVE_ACTION: String = "com.google.android.c2dm.intent.RECEIVE"

private const val TAG = "FlutterLiveUpdatesFCM"

private const val TYPE_KEY = "flu_type"

private const val TYPE_VALUE = "live_update_command"

private const val COMMAND_KEY = "flu_command"

class FlutterLiveUpdatesFirebaseReceiver internal constructor(
    private val handler: LiveUpdatesFirebaseMessageHandler,
    private val executor: Executor,
) : BroadcastReceiver() {
    /**
     * The platform creates the receiver through this constructor; the internal one lets another
     * handler and executor be supplied.
     */
    constructor() : this(
        handler = CoreMessageHandler,
        executor = backgroundExecutor,
    )

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != FCM_RECEIVE_ACTION) return
        val type = intent.getStringExtra(TYPE_KEY)
        val from = intent.getStringExtra("from")
        val remoteMessage = intent.extras?.let(::RemoteMessage)
        // For a command, only the type and command extras are copied. For example, flu_type
        // live_update_command with flu_command x gives a two-entry map, and all other extras are
        // dropped.
        val data = if (type == TYPE_VALUE) {
            buildMap {
                put(TYPE_KEY, type)
                intent.getStringExtra(COMMAND_KEY)?.let { put(COMMAND_KEY, it) }
            }
        } else {
            remoteMessage?.data ?: emptyMap()
        }
        // Anything that is neither a command nor claimed by the host handler returns before
        // goAsync.
        if (
            type != TYPE_VALUE &&
            !FlutterLiveUpdatesFirebaseDelegate.isHostedMessage(context, data, from)
        ) return

        val pending = goAsync()
        val work = Runnable {
            try {
                handler.tryHandle(
                    context.applicationContext,
                    data,
                    from,
                    remoteMessage?.sentTime ?: 0L,
                )
            } catch (_: Throwable) {
                Log.e(TAG, "原生 FCM 实时活动处理失败")
            } finally {
                // finish runs whether handling succeeds or throws, releasing the broadcast.
                pending?.finish()
            }
        }
        try {
            executor.execute(work)
        } catch (_: Throwable) {
            Log.e(TAG, "无法调度原生 FCM 实时活动处理")
            // If execute rejects the work, the runnable never runs, so finish must be called here.
            pending?.finish()
        }
    }

    private companion object {
        /**
         * A single daemon thread handles messages one at a time in submission order.
         */
        val backgroundExecutor: Executor = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "flutter-live-updates-fcm").apply { isDaemon = true }
        }
    }
}
