/*
 * Turns expired and dismissed broadcasts into dismissActivity calls on the core. It passes true
 * for expired and false for dismissed, and it ignores intents that lack an activity id. Storage
 * failures are logged and not rethrown.
 */
package com.torradex.flutter_live_updates

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.torradex.flutter_live_updates.core.LiveUpdatesCore

/** 接收原生通知删除/超时回调并关闭对应的实时活动。 */
class LiveUpdateLifecycleReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other action returns at once, without opening the core.
        if (intent.action != "flu.expired" &&
            intent.action != "flu.dismissed"
        ) return
        intent.getStringExtra("flu_activity_id")?.let { activityId ->
            try {
                LiveUpdatesCore.from(context).dismissActivity(
                    activityId,
                    intent.action == "flu.expired",
                )
            } catch (_: Exception) {
                Log.e("FlutterLiveUpdates", "通知关闭状态保存失败")
            }
        }
    }
}
