/*
 * Handles the camera2 open callbacks for a camera that is opened and then shut straight away. Each
 * of the three outcomes (opened, disconnected, error) closes the device, calls quitSafely on the
 * handler thread and posts onDone through the handler, so the caller gets one completion signal
 * whatever the result. Only the opened path also releases the controller. The disconnect and error
 * paths log under the CameraTrace tag instead.
 */
package com.ixrevan.sns.internal.util.camera;

import android.hardware.camera2.CameraDevice;
import android.os.Handler;
import android.os.HandlerThread;

import com.ixrevan.sns.internal.log.AppLogger;

import kotlin.jvm.functions.Function0;

public final class CameraDeviceCallback extends CameraDevice.StateCallback {
    public final CameraController controller;
    public final HandlerThread handlerThread;
    public final Handler handler;
    public final Function0 onDone;

    public CameraDeviceCallback(CameraController controller, HandlerThread handlerThread, Handler handler, Function0 onDone) {
        this.controller = controller;
        this.handlerThread = handlerThread;
        this.handler = handler;
        this.onDone = onDone;
    }

    @Override
    public final void onDisconnected(CameraDevice cameraDevice) {
        AppLogger.INSTANCE.d("CameraTrace", "Camera disconnected", null);
        // The device is closed before the thread stops, so no camera stays held after this
        // callback.
        cameraDevice.close();
        this.handlerThread.quitSafely();
        Function0 onDone = this.onDone;
        // onDone is posted instead of being called directly, so it runs on the thread of the given
        // handler.
        this.handler.post(() -> onDone.invoke());
    }

    @Override
    public final void onError(CameraDevice cameraDevice, int error) {
        AppLogger.INSTANCE.e("CameraTrace", "Camera error " + error, null);
        cameraDevice.close();
        this.handlerThread.quitSafely();
        Function0 onDone = this.onDone;
        this.handler.post(() -> onDone.invoke());
    }

    @Override
    public void onOpened(CameraDevice cameraDevice) {
        this.controller.release();
        // The device is closed as soon as it opens, because the open itself is all that this path
        // waits for.
        cameraDevice.close();
        this.handlerThread.quitSafely();
        Function0 onDone = this.onDone;
        this.handler.post(() -> onDone.invoke());
    }
}
