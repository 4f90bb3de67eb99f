/*
 * A view event carrying a single view id. equals, hashCode and toString depend only on viewId, so
 * two events with the same id compare equal and hash alike.
 */
package com.ixrevan.sns.internal.features.presentation.common;

import com.ixrevan.sns.core.presentation.base.ViewEvent;

public final class ImageSourcePickerEvent implements ViewEvent {
    public final int viewId;

    public ImageSourcePickerEvent(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof ImageSourcePickerEvent) && this.viewId == ((ImageSourcePickerEvent) other).viewId;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.viewId);
    }

    @Override
    public final String toString() {
        return "ImageSourcePickerEvent(viewId=" + this.viewId + ")";
    }
}
