/*
 * Immutable pair of a system brightness mode and brightness value, used to save and restore screen
 * settings. Instances are equal when both fields match.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.utils;

public final class ScreenBrightness {
    public final int mode;
    public final int value;

    public ScreenBrightness(int mode, int value) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ScreenBrightness)) {
            return false;
        }
        ScreenBrightness screenBrightness = (ScreenBrightness) other;
        return this.mode == screenBrightness.mode && this.value == screenBrightness.value;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so mode 1 with value 100 hashes to 31 + 100 =
        // 131.
        return Integer.hashCode(this.value) + (Integer.hashCode(this.mode) * 31);
    }

    @Override
    public final String toString() {
        return "ScreenBrightness(mode=" + this.mode + ", value=" + this.value + ")";
    }
}
