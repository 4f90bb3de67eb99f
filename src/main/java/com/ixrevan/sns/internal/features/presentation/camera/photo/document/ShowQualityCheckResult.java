/*
 * View event carrying a quality check outcome: a pass flag, a confidence value and a time in
 * milliseconds. Two events are equal when all three match.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document;

import com.ixrevan.sns.core.presentation.base.ViewEvent;

public final class ShowQualityCheckResult implements ViewEvent {
    public final boolean ok;

    public final float confidence;

    public final long timeMs;

    public ShowQualityCheckResult(boolean ok, float confidence, long timeMs) {
        this.ok = ok;
        this.confidence = confidence;
        this.timeMs = timeMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShowQualityCheckResult)) {
            return false;
        }
        ShowQualityCheckResult showQualityCheckResult = (ShowQualityCheckResult)obj;
        if (this.ok != showQualityCheckResult.ok) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps
        // equals consistent with Float.hashCode.
        if (Float.compare(this.confidence, showQualityCheckResult.confidence) != 0) {
            return false;
        }
        return this.timeMs == showQualityCheckResult.timeMs;
    }

    @Override
    public final int hashCode() {
        // Folds ok, confidence and timeMs together, multiplying by 31 between fields.
        return (((Boolean.hashCode(this.ok) * 31 + Float.hashCode(this.confidence)) * 31) + Long.hashCode(this.timeMs));
    }

    @Override
    public final String toString() {
        return "ShowQualityCheckResult(ok=" + this.ok + ", confidence=" + this.confidence + ", timeMs=" + this.timeMs + ")";
    }
}
