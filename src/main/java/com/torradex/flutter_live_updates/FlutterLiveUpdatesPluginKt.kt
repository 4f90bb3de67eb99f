package com.torradex.flutter_live_updates

import android.os.Handler
import android.os.Looper

/**
 * Returns a poster whose tasks always run later on the main looper, in post order.
 */
private fun mainThreadDispatcher(): (() -> Unit) -> Unit {
    val handler = Handler(Looper.getMainLooper())
    return { task -> handler.post { task() } }
}
