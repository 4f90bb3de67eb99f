/*
 * Holds one int instruction resource id; two instances are equal exactly when their instructionRes
 * values match, and hashCode and toString are built from that field alone.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd;

public final class AnimationInfo {
    public final int instructionRes;

    public AnimationInfo(int instructionRes) {
        this.instructionRes = instructionRes;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // instanceof is false for null as well, so equals(null) returns false.
        if (!(other instanceof AnimationInfo)) {
            return false;
        }
        return this.instructionRes == ((AnimationInfo) other).instructionRes;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.instructionRes);
    }

    @Override
    public final String toString() {
        return "Config(instructionRes=" + this.instructionRes + ")";
    }
}
