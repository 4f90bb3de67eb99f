/*
 * Upload status for a transfer still in progress. It carries the percentage and compares by that
 * value alone, so equal percentages give equal states.
 */
package com.ixrevan.sns.internal.features.domain.documents;

public final class UploadingState extends UploadState {
    /**
     * Not range-checked; whatever value the progress listener passes is stored as is.
     */
    public final int percentage;

    public UploadingState(int percentage) {
        this.percentage = percentage;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UploadingState)) {
            return false;
        }
        return this.percentage == ((UploadingState) other).percentage;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.percentage);
    }

    @Override
    public String toString() {
        return "Uploading(percentage=" + this.percentage + ')';
    }
}
