/*
 * Keeps a navigation back stack as a List of Parcelable screens in a SavedStateHandle under
 * "screenStack", and exposes the same entry as a StateFlow. Every operation reads the current
 * list, builds a new one with a static helper and writes it back, which also updates screensFlow.
 * The helpers return new lists and never change the old one. With nothing stored, the stack reads
 * as empty.
 */
package com.ixrevan.sns.internal.core.presentation.screen.base;

import android.os.Parcelable;

import androidx.lifecycle.SavedStateHandle;

import com.ixrevan.sns.internal.core.presentation.android.PropertyReferences;
import com.ixrevan.sns.internal.core.presentation.screen.navigation.ResultNavigation;
import com.ixrevan.sns.internal.core.presentation.screen.navigation.ScreenNavigation;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KProperty;

import kotlinx.coroutines.flow.StateFlow;

public final class ScreenStack {

    public static final KProperty[] delegatedProperties = {PropertyReferences.INSTANCE.createMutableProperty1(ScreenStack.class, "screens", "getScreens()Ljava/util/List;", 0)};

    public final SavedStateValue screens;

    public final StateFlow screensFlow;

    public ScreenStack(SavedStateHandle savedStateHandle) {
        // storeDefault is false, so reading an absent entry returns an empty list without writing
        // it into the handle.
        this.screens = new SavedStateValue(savedStateHandle, "screenStack", CollectionsKt.emptyList(), false);
        // Uses the same key as screens, so every write made in update appears in this flow.
        this.screensFlow = savedStateHandle.getStateFlow("screenStack", CollectionsKt.emptyList());
    }

    public final List getScreens() {
        return (List) this.screens.getValue();
    }

    public final void replaceTop(final ScreenNavigation screen) {
        update(new Function1<List, List>() {
            @Override
            public final List invoke(List list) {
                return ScreenStack.replacedTop(screen, list);
            }
        });
    }

    public final void popUntil(final ScreenNavigation screen) {
        update(new Function1<List, List>() {
            @Override
            public final List invoke(List list) {
                return ScreenStack.poppedUntil(screen, list);
            }
        });
    }

    public final void push(final ScreenNavigation screen) {
        update(new Function1<List, List>() {
            @Override
            public final List invoke(List list) {
                return ScreenStack.pushed(screen, list);
            }
        });
    }

    public final void pop() {
        // An empty stack returns early, so no write happens at all.
        if (CollectionsKt.lastOrNull(getScreens()) == null) {
            return;
        }
        update(new Function1<List, List>() {
            @Override
            public final List invoke(List list) {
                return ScreenStack.popped(list);
            }
        });
    }

    /**
     * The transform receives the current list, and its result replaces the stored list as a whole.
     */
    public final void update(Function1 function1) {
        List list = (List) function1.invoke(getScreens());
        this.screens.handle.set(this.screens.key, list);
    }

    public static final List replacedTop(Parcelable parcelable, List list) {
        if (list.isEmpty()) {
            // Example: replacing the top of [A, B] with C gives [A, C]; on an empty stack the
            // result is [C].
            return CollectionsKt.listOf(parcelable);
        }
        return CollectionsKt.plus(CollectionsKt.dropLast(list, 1), parcelable);
    }

    public static final List poppedUntil(Parcelable parcelable, List list) {
        // indexOf uses equals and returns the first match. For example, popping until B in [A, B,
        // C] finds index 1, and take(2) keeps [A, B].
        int indexOf = list.indexOf(parcelable);
        // Screen not in the stack: it becomes the only entry.
        if (indexOf == -1) {
            return CollectionsKt.listOf(parcelable);
        }
        return CollectionsKt.take(list, indexOf + 1);
    }

    public static final List pushed(Parcelable parcelable, List list) {
        // Appends even when the screen is already present, so the stack can hold duplicates.
        return CollectionsKt.plus(list, parcelable);
    }

    public static final List popped(List list) {
        return CollectionsKt.dropLast(list, 1);
    }
}
