/*
 * Relays create, start, resume, stop and destroy from a lifecycle owner to the matching screen
 * callbacks. Pause is left to the interface's default no-op, and the observer unregisters itself
 * once destroy has been forwarded.
 */
package com.ixrevan.sns.internal.core.presentation.common;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ScreenLifecycleObserver implements DefaultLifecycleObserver {
    public final BaseDelegate screen;

    public ScreenLifecycleObserver(BaseDelegate baseDelegate) {
        this.screen = baseDelegate;
    }

    @Override
    public final void onCreate(LifecycleOwner lifecycleOwner) {
        this.screen.onCreate();
    }

    @Override
    public final void onDestroy(LifecycleOwner lifecycleOwner) {
        this.screen.onDestroy();
        // Removal comes after screen.onDestroy, so the screen's teardown runs before the observer
        // drops out of the lifecycle.
        lifecycleOwner.getLifecycle().removeObserver(this);
    }

    @Override
    public final void onResume(LifecycleOwner lifecycleOwner) {
        this.screen.onResume();
    }

    @Override
    public final void onStart(LifecycleOwner lifecycleOwner) {
        this.screen.onStart();
    }

    @Override
    public final void onStop(LifecycleOwner lifecycleOwner) {
        this.screen.onStop();
    }
}
