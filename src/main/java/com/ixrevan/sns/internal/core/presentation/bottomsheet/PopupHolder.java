/*
 * Wraps a Popup as the analytics state of a sheet. sendAnalytics turns it into a popup event, and
 * equality compares the wrapped popup by identity.
 */
package com.ixrevan.sns.internal.core.presentation.bottomsheet;

import com.ixrevan.sns.internal.core.analytics.Popup;

public final class PopupHolder implements AnalyticsEvent {
    public final Popup popup;

    public PopupHolder(Popup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PopupHolder)) {
            return false;
        }
        PopupHolder popupHolder = (PopupHolder) other;
        return this.popup == popupHolder.popup;
    }

    @Override
    public final int hashCode() {
        // popup must be non-null here, or this call throws.
        return this.popup.hashCode();
    }

    @Override
    public final String toString() {
        return "Popup(popup=" + this.popup + ")";
    }
}
