package com.ixrevan.sns.internal.ml.facedetector.models;

/**
 * How many faces the detector keeps (-1: all) and the lowest score it keeps.
 */
public final class DetectorOptions {
    public final int maxNumberOfFaces;
    public final float minConfidence;

    public DetectorOptions(int maxNumberOfFaces, float minConfidence) {
        this.maxNumberOfFaces = maxNumberOfFaces;
        this.minConfidence = minConfidence;
    }
}
