/*
 * Immutable value holding two detector flags and a frame delay, with equality and hashing based on
 * all three fields, so two configs built from the same values compare equal and hash alike.
 */
package com.ixrevan.sns.internal.core.domain.facedetector;

import com.ixrevan.sentry.android.HashCombiner;

public final class FaceDetectorConfig {

    public final boolean mlKit;

    public final boolean tflow;

    public final long frameDelay;

    public FaceDetectorConfig(boolean mlKit, boolean tflow, long frameDelay) {
        this.mlKit = mlKit;
        this.tflow = tflow;
        this.frameDelay = frameDelay;
    }

    /**
     * Starts from mlKit's hash times 31, mixes in tflow through HashCombiner.combine, then adds
     * frameDelay's hash; only these three fields are used, matching equals.
     */
    public int hashCode() {
        int result = Boolean.hashCode(this.mlKit) * 31;
        int combined = HashCombiner.combine(this.tflow, result, 31);
        return Long.hashCode(this.frameDelay) + combined;
    }

    /**
     * Returns false for null or another type because instanceof fails on both; otherwise all three
     * fields must match.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FaceDetectorConfig)) {
            return false;
        }
        FaceDetectorConfig faceDetectorConfig = (FaceDetectorConfig) other;
        if (this.mlKit != faceDetectorConfig.mlKit) {
            return false;
        }
        if (this.tflow == faceDetectorConfig.tflow) {
            return this.frameDelay == faceDetectorConfig.frameDelay;
        }
        return false;
    }

    public String toString() {
        return "FaceDetectorConfig(mlKit=" + this.mlKit + ", tflow=" + this.tflow + ", frameDelay=" + this.frameDelay + ')';
    }
}
