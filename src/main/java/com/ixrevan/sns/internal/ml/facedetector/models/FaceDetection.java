package com.ixrevan.sns.internal.ml.facedetector.models;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * One face found by the model: score 0..1, box and landmarks normalised to 0..1 of the input.
 */
public final class FaceDetection {
    public final float score;
    public final RectF boundingBox;
    public final List<PointF> landmarks;

    public FaceDetection(float score, RectF boundingBox, List<PointF> landmarks) {
        this.score = score;
        this.boundingBox = boundingBox;
        this.landmarks = landmarks;
    }
}
