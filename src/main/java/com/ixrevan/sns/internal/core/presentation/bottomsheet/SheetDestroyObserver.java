/*
 * Lifecycle observer for the sheet fragment itself.
 */
package com.ixrevan.sns.internal.core.presentation.bottomsheet;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class SheetDestroyObserver implements DefaultLifecycleObserver {
    public final BottomSheetController sheet;

    public SheetDestroyObserver(BottomSheetController sheetCallback) {
        this.sheet = sheetCallback;
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        this.sheet.sheetFragment = null;
        owner.getLifecycle().removeObserver(this);
    }
}
