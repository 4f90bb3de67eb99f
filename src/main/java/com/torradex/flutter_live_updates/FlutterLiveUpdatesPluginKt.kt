package com.torradex.flutter_live_updates

import android.os.Handler
import android.os.Looper

import com.torradex.flutter_live_updates.core.NativeHintBus
import com.torradex.flutter_live_updates.core.NativeHintKind

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel

/**
 * Returns a poster whose tasks always run later on the main looper, in post order.
 */
private fun mainThreadDispatcher(): (() -> Unit) -> Unit {
    val handler = Handler(Looper.getMainLooper())
    return { task -> handler.post { task() } }
}

/**
 * Streams one stored feed to Dart: on listen it sends every unacknowledged item, and after each
 * hint of its kind on NativeHintBus the items past the last cursor sent. Items stay in the store
 * until Dart acknowledges them, so a new listener gets them again.
 */
internal class DurableEventStreamHandler(
    private val kind: NativeHintKind,
    private val reader: (Long) -> List<Map<String, Any>>,
) : EventChannel.StreamHandler {
    private val post = mainThreadDispatcher()
    private var channel: EventChannel? = null
    private var sink: EventChannel.EventSink? = null
    private var cursor = 0L
    private val listener: (NativeHintKind) -> Unit = { hint -> if (hint == kind) post(::drain) }

    fun attach(binding: FlutterPlugin.FlutterPluginBinding, name: String): DurableEventStreamHandler {
        channel = EventChannel(binding.binaryMessenger, name).also { it.setStreamHandler(this) }
        return this
    }

    fun detach() {
        channel?.setStreamHandler(null)
        channel = null
        onCancel(null)
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        sink = events
        cursor = 0L
        NativeHintBus.add(listener)
        post(::drain)
    }

    override fun onCancel(arguments: Any?) {
        NativeHintBus.remove(listener)
        sink = null
    }

    /** Runs on the main looper; reads pages until the feed has nothing past the cursor. */
    private fun drain() {
        while (true) {
            val events = sink ?: return
            val items = try {
                reader(cursor)
            } catch (error: Exception) {
                events.error("storageFailure", error.message ?: "原生持久化失败", null)
                return
            }
            if (items.isEmpty()) return
            items.forEach { item ->
                events.success(item)
                cursor = item["cursor"] as Long
            }
        }
    }
}
