/*
 * Contract for a face detector that analyses a bitmap within a rectangle, exposes a frame delay,
 * and has a start/stop lifecycle.
 */
package com.ixrevan.sns.internal.core.domain.facedetector;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface FaceDetector {
    FaceDetectionResult detect(Bitmap bitmap, RectF rectF) throws InterruptedException;

    String getName();

    long getFrameDelay();

    boolean isStarted();

    void start();

    void stop() throws InterruptedException;
}
