package com.seltarel.torradex

import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import org.robolectric.Shadows.shadowOf

/**
 * Plays the Dart side of an engine: sends calls to the registered plug-ins and waits for their
 * replies, running the main looper meanwhile (plug-ins may answer on it or from another thread).
 */
class DartSide(private val engine: FlutterEngine) {
    /** What came back: a value, an error, or no handler at all. */
    data class Reply(val value: Any? = null, val errorCode: String? = null, val errorMessage: String? = null,
                     val notImplemented: Boolean = false)

    fun invoke(channel: String, method: String, arguments: Any? = null, timeoutMs: Long = 10_000): Reply =
        await(timeoutMs) { done ->
            MethodChannel(engine.dartExecutor.dartMessenger(), channel).invokeMethod(method, arguments,
                object : MethodChannel.Result {
                    override fun success(result: Any?) = done(Reply(value = result))
                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                        done(Reply(errorCode = errorCode, errorMessage = errorMessage))
                    override fun notImplemented() = done(Reply(notImplemented = true))
                })
        }

    /** A message on a basic (pigeon) channel. */
    fun send(channel: String, message: Any?, timeoutMs: Long = 10_000): Reply = await(timeoutMs) { done ->
        BasicMessageChannel(engine.dartExecutor.dartMessenger(), channel, StandardMessageCodec.INSTANCE)
            .send(message) { done(Reply(value = it)) }
    }

    private fun await(timeoutMs: Long, start: ((Reply) -> Unit) -> Unit): Reply {
        var reply: Reply? = null
        start { reply = it }
        val deadline = System.currentTimeMillis() + timeoutMs
        while (reply == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (reply == null) Thread.sleep(5)
        }
        return reply ?: error("no reply within $timeoutMs ms")
    }
}
