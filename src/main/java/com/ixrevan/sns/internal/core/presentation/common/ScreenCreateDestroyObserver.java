/*
 * Forwards a lifecycle owner's create and destroy events to the screen's view callbacks, then
 * detaches itself after destroy.
 */
package com.ixrevan.sns.internal.core.presentation.common;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ScreenCreateDestroyObserver implements DefaultLifecycleObserver {
    public final BaseDelegate screen;

    public ScreenCreateDestroyObserver(BaseDelegate baseDelegate) {
        this.screen = baseDelegate;
    }

    @Override
    public final void onCreate(LifecycleOwner lifecycleOwner) {
        this.screen.onCreateView();
    }

    @Override
    public final void onDestroy(LifecycleOwner lifecycleOwner) {
        this.screen.onDestroyView();
        // After destroy the observer unregisters, so the owner's lifecycle no longer keeps a
        // reference to the screen.
        lifecycleOwner.getLifecycle().removeObserver(this);
    }
}
