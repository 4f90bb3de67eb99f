/*
 * Immutable result of checking a detected document against the capture frame: whether it hit the
 * frame, how its size compares, and whether the aspect ratio passed. Two results with the same
 * three values are equal and hash alike, so they work as map keys or for change checks.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document;

public final class CheckDetectionResult {
    /** How the detected document's size compares with the frame. */
    public enum SizeCheckResult { SMALL, OK, LARGE }

    public final boolean aspectRatio;
    public final boolean frameHit;
    public final SizeCheckResult sizeCheck;

    /**
     * The parameter order is frameHit, sizeCheck, aspectRatio, which differs from the field order;
     * positional calls must follow this constructor.
     */
    public CheckDetectionResult(boolean frameHit, SizeCheckResult sizeCheck, boolean aspectRatio) {
        this.frameHit = frameHit;
        this.sizeCheck = sizeCheck;
        this.aspectRatio = aspectRatio;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CheckDetectionResult)) {
            return false;
        }
        CheckDetectionResult checkDetectionResult = (CheckDetectionResult) other;
        return this.frameHit == checkDetectionResult.frameHit && this.sizeCheck == checkDetectionResult.sizeCheck && this.aspectRatio == checkDetectionResult.aspectRatio;
    }

    @Override
    public final int hashCode() {
        // sizeCheck must be non-null here because its hashCode is called; each field is folded in
        // with a multiplier of 31.
        return (((Boolean.hashCode(this.frameHit) * 31) + this.sizeCheck.hashCode()) * 31) + Boolean.hashCode(this.aspectRatio);
    }

    @Override
    public final String toString() {
        return "CheckDetectionResult(frameHit=" + this.frameHit + ", sizeCheck=" + this.sizeCheck + ", aspectRatio=" + this.aspectRatio + ")";
    }
}
