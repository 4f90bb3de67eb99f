/*
 * View event with the same three fields as ShowQualityCheckResult but of its own type, so an
 * instance is never equal to a ShowQualityCheckResult, because equals checks this class.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document;

import com.ixrevan.sns.core.presentation.base.ViewEvent;

public final class ShowQualityCheckResultAlt implements ViewEvent {
    public final boolean ok;

    public final float confidence;

    public final long timeMs;

    public ShowQualityCheckResultAlt(boolean ok, float confidence, long timeMs) {
        this.ok = ok;
        this.confidence = confidence;
        this.timeMs = timeMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShowQualityCheckResultAlt)) {
            return false;
        }
        ShowQualityCheckResultAlt showQualityCheckResultAlt = (ShowQualityCheckResultAlt)obj;
        if (this.ok != showQualityCheckResultAlt.ok) {
            return false;
        }
        // Float.compare makes NaN equal to NaN and separates 0.0 from -0.0, matching
        // Float.hashCode.
        if (Float.compare(this.confidence, showQualityCheckResultAlt.confidence) != 0) {
            return false;
        }
        return this.timeMs == showQualityCheckResultAlt.timeMs;
    }

    @Override
    public final int hashCode() {
        // Uses the same 31-multiplier fold as ShowQualityCheckResult, so equal field values give
        // equal hashes across both types.
        return (((Boolean.hashCode(this.ok) * 31 + Float.hashCode(this.confidence)) * 31) + Long.hashCode(this.timeMs));
    }

    @Override
    public final String toString() {
        return "ShowQualityCheckResult(ok=" + this.ok + ", confidence=" + this.confidence + ", timeMs=" + this.timeMs + ")";
    }
}
