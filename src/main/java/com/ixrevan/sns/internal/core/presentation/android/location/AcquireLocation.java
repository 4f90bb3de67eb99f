/*
 * A location state asking for a location no older than the given freshness. Two instances are
 * equal when their freshness durations are equal, and the hash and text come from the same
 * Duration.
 */
package com.ixrevan.sns.internal.core.presentation.android.location;

import kotlin.time.Duration;

public final class AcquireLocation implements LocationState {

    /**
     * A kotlin Duration held as its long value; it is compared, hashed and printed through
     * Duration, not as a plain number.
     */
    public final long freshness;

    public AcquireLocation(long freshness) {
        this.freshness = freshness;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof AcquireLocation) {
            return Duration.equals_impl0(this.freshness, ((AcquireLocation) obj).freshness);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Duration.hashCode_impl(this.freshness);
    }

    @Override
    public final String toString() {
        return "AcquireLocation(freshness=" + ((Object) Duration.toString_impl(this.freshness)) + ')';
    }
}
