/*
 * Holds the four fixed view resource IDs of the frame hint pop-up, which FrameHintPopUp passes to
 * createLazyView. Equality compares all four IDs.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document;

import com.ixrevan.sns.R;

public final class FrameHintViews {
    public final int containerId;
    public final int textId;
    public final int iconId;
    public final int animationId;

    /**
     * Takes no arguments, so every instance carries the same IDs and all instances are equal.
     */
    public FrameHintViews() {
        this.containerId = R.id.sns_frame_popup_hint_container;
        this.textId = R.id.sns_text;
        this.iconId = R.id.sns_icon;
        this.animationId = R.id.sns_animation;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FrameHintViews)) {
            return false;
        }
        FrameHintViews frameHintViews = (FrameHintViews) other;
        return this.containerId == frameHintViews.containerId && this.textId == frameHintViews.textId && this.iconId == frameHintViews.iconId && this.animationId == frameHintViews.animationId;
    }

    @Override
    public final int hashCode() {
        // Computes ((containerId*31 + textId)*31 + iconId)*31 + animationId, where int overflow
        // simply wraps.
        int result = Integer.hashCode(this.containerId) * 31;
        result = (result + Integer.hashCode(this.textId)) * 31;
        result = (result + Integer.hashCode(this.iconId)) * 31;
        return Integer.hashCode(this.animationId) + result;
    }

    @Override
    public final String toString() {
        return "Views(containerId=" + this.containerId + ", textId=" + this.textId + ", iconId=" + this.iconId + ", animationId=" + this.animationId + ")";
    }
}
