/*
 * Holds back the release of each camera frame until the face detector's frame delay has passed
 * since analysis of that frame began. analyze wraps a close of the ImageProxy in throttle and
 * passes the wrapped action to the caller's function, which decides when to run it. Run early, the
 * close is posted to the main-thread handler for the time still left; run late, it happens at once
 * on the calling thread. If the caller's function throws, the error goes to the component's error
 * tracker and the frame is closed straight away.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.camera.core.ImageProxy;

import com.ixrevan.sns.internal.core.domain.facedetector.FaceDetector;
import com.ixrevan.sns.internal.features.presentation.prooface.ProofaceComponent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FrameAnalyzer {

    public final FaceDetector faceDetector;
    public final ProofaceComponent errorReporter;
    public final Handler mainHandler;

    public FrameAnalyzer(FaceDetector faceDetector, ProofaceComponent component) {
        this.faceDetector = faceDetector;
        this.errorReporter = component;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public final void analyze(ImageProxy imageProxy, Function1<? super Function0<Unit>, Unit> function1) {
        try {
            function1.invoke(this.throttle(this.faceDetector.getFrameDelay(), () -> closeProxy(imageProxy)));
        } catch (Throwable throwable) {
            this.errorReporter.errorTracker.track(throwable);
            // After a throw the wrapped close may never run, so the frame is released here.
            imageProxy.close();
        }
    }

    public static final Unit closeProxy(ImageProxy imageProxy) {
        imageProxy.close();
        return Unit.INSTANCE;
    }

    // The returned action runs no earlier than the given delay after this call.
    public final Function0<Unit> throttle(long delayMs, Function0 function0) {
        long startTime = SystemClock.elapsedRealtime();
        return () -> runThrottled(startTime, delayMs, function0, this);
    }

    public static final Unit runThrottled(long startTime, long delayMs, Function0 function0, FrameAnalyzer analyzer) {
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        // Example: with a 100 ms delay, running the action 30 ms after throttle posts it 70 ms
        // later; running it at 120 ms invokes it at once.
        if (elapsed >= delayMs) {
            function0.invoke();
        } else {
            analyzer.mainHandler.postDelayed(() -> invokeAction(function0), delayMs - elapsed);
        }
        return Unit.INSTANCE;
    }

    public static final void invokeAction(Function0 function0) {
        function0.invoke();
    }
}
