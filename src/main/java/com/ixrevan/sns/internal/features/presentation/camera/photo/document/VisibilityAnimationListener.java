/*
 * Animation listener that shows the host's progress view when an animation starts and sets it to
 * GONE when the animation ends, then runs an optional callback. Repeats are ignored.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document;

import android.view.View;
import android.view.animation.Animation;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;

public final class VisibilityAnimationListener implements Animation.AnimationListener {
    public final CameraController host;
    public final Function0 onEnd;

    public VisibilityAnimationListener(CameraController cameraController, Function0 onEnd) {
        this.host = cameraController;
        this.onEnd = onEnd;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        View view;
        CameraController cameraController = this.host;
        // Fetched on each callback; when the host has no progress view, hiding is skipped but the
        // callback still runs.
        view = cameraController.getProgressView();
        if (view != null) {
            // The hidden view also gives up its layout space.
            view.setVisibility(View.GONE);
        }
        Function0 onEnd = this.onEnd;
        if (onEnd != null) {
            // Runs after the view is set to GONE, so the callback already sees it hidden.
            onEnd.invoke();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        View view;
        CameraController cameraController = this.host;
        view = cameraController.getProgressView();
        if (view != null) {
            // Made visible at the start regardless of its earlier state, so it can be seen for the
            // whole animation.
            view.setVisibility(View.VISIBLE);
        }
    }
}
