package com.ixrevan.sns.internal.util.camera

import android.content.Context
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.HandlerThread
import com.ixrevan.sns.internal.log.AppLogger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Opens the first camera once and records, when it opens, the frames of a hooking framework
 * (class names with "xposed") that the open call ran through: a virtual camera module shows there.
 */
class CameraController(private val context: Context) {

    val traces: MutableList<String> = CopyOnWriteArrayList()

    /**
     * [onDone] runs when the camera opened and was closed again, failed, or can't be opened.
     */
    fun open(onDone: () -> Unit) {
        val thread = HandlerThread("SNSCameraTrace").apply { start() }
        val handler = Handler(thread.looper)
        try {
            val manager = context.getSystemService(CameraManager::class.java)
            val id = manager.cameraIdList.first()
            manager.openCamera(id, CameraDeviceCallback(this, thread, handler, onDone), handler)
        } catch (e: Exception) {
            AppLogger.e("CameraTrace", "Can't open the camera", e)
            thread.quitSafely()
            onDone()
        }
    }

    /**
     * Called on the opened camera's thread: keeps the hooking frames of its stack.
     */
    fun release() {
        Thread.currentThread().stackTrace
            .filter { it.className.contains("xposed", ignoreCase = true) }
            .mapTo(traces) { "${it.className}.${it.methodName}" }
    }
}
