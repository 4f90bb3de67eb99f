/*
 * Immutable exposure reading with current, min and max values; the no-argument constructor sets
 * all three to zero.
 */
package com.ixrevan.sns.internal.core.presentation.camera;

public final class Exposure {
    public final float current;
    public final float min;
    public final float max;

    public Exposure() {
        this(0.0f, 0.0f, 0.0f);
    }

    public Exposure(float f, float f2, float f3) {
        this.current = f;
        this.min = f2;
        this.max = f3;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Exposure)) {
            return false;
        }
        Exposure exposure = (Exposure) other;
        // Float.compare makes NaN equal to NaN and treats 0.0 and -0.0 as different, unlike ==.
        return Float.compare(this.current, exposure.current) == 0 && Float.compare(this.min, exposure.min) == 0 && Float.compare(this.max, exposure.max) == 0;
    }

    @Override
    public final int hashCode() {
        // Combines the values as (hash(current) * 31 + hash(min)) * 31 + hash(max). For the
        // all-zero default, each Float.hashCode(0f) is 0, so the result is 0.
        return Float.hashCode(this.max) + ((Float.hashCode(this.min) + (Float.hashCode(this.current) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Exposure(current=" + this.current + ", min=" + this.min + ", max=" + this.max + ")";
    }
}
