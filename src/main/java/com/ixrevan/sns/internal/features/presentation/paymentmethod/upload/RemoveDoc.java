/*
 * A view intent that asks to remove the document at a given position, compared by value so two
 * intents for the same index are equal.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.upload;

import com.ixrevan.sns.core.presentation.base.ViewIntent;

public final class RemoveDoc implements ViewIntent {
    public final int index;

    public RemoveDoc(int i) {
        this.index = i;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RemoveDoc)) {
            return false;
        }
        RemoveDoc removeDoc = (RemoveDoc) other;
        return this.index == removeDoc.index;
    }

    @Override
    public final int hashCode() {
        // Hashes only the index, matching equals, so equal intents land in the same hash bucket.
        return Integer.hashCode(this.index);
    }

    @Override
    public final String toString() {
        return "RemoveDoc(index=" + this.index + ")";
    }
}
