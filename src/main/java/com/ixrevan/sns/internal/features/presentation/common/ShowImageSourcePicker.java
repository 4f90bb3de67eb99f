/*
 * A view intent carrying a single view id. equals, hashCode and toString depend only on viewId, so
 * two intents with the same id compare equal and hash alike.
 */
package com.ixrevan.sns.internal.features.presentation.common;

import com.ixrevan.sns.core.presentation.base.ViewIntent;

public final class ShowImageSourcePicker implements ViewIntent {
    public final int viewId;

    public ShowImageSourcePicker(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof ShowImageSourcePicker) && this.viewId == ((ShowImageSourcePicker) other).viewId;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.viewId);
    }

    @Override
    public final String toString() {
        return "ShowImageSourcePicker(viewId=" + this.viewId + ")";
    }
}
