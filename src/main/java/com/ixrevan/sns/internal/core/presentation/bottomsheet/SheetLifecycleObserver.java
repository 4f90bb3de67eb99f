/*
 * Observer attached to each sheet view lifecycle. It forwards view creation to onSheetCreated, and
 * on view destruction it calls onSheetDestroyed, clears every registered view property and
 * unregisters itself.
 */
package com.ixrevan.sns.internal.core.presentation.bottomsheet;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.ixrevan.sns.internal.core.presentation.common.Clearable;

import java.util.ArrayList;

public final class SheetLifecycleObserver implements DefaultLifecycleObserver {
    public final BottomSheetController sheet;

    public SheetLifecycleObserver(BottomSheetController sheetCallback) {
        this.sheet = sheetCallback;
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
        this.sheet.onSheetCreated();
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        // The hook runs before the properties are cleared, so subclasses can still read their
        // views inside it. The loop uses the size taken beforehand, so anything added during
        // clear() is skipped.
        this.sheet.onSheetDestroyed();
        ArrayList<Clearable> arrayList = this.sheet.clearables;
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            Object e = arrayList.get(i);
            i++;
            ((Clearable) e).clear();
        }
        owner.getLifecycle().removeObserver(this);
    }
}
