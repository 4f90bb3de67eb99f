/*
 * Read-only property delegate that looks up a view by viewId under the root from viewProvider. It
 * caches the first non-null result until clear is called.
 */
package com.ixrevan.sns.internal.core.presentation.common;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public final class ViewIdProperty<V extends View> implements ReadOnlyProperty<BaseDelegate, V>, Clearable {
    public final int viewId;
    public final Function0 viewProvider;
    public View view;

    public ViewIdProperty(int viewId, Function0 viewProvider) {
        this.viewId = viewId;
        this.viewProvider = viewProvider;
    }

    @Override
    public final void clear() {
        this.view = null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final V getValue(BaseDelegate baseDelegate, KProperty kProperty) {
        View view = this.view;
        if (view != null) {
            // The cast to V is unchecked. If a view of another type sits under this id, nothing
            // fails here, and the error surfaces only where the caller uses the result as V.
            return (V) view;
        }
        View root = (View) this.viewProvider.invoke();
        if (root != null) {
            View found = root.findViewById(this.viewId);
            if (found != null) {
                this.view = found;
                return (V) found;
            }
        }
        // A missing root or a missing id returns null without caching, so the lookup repeats on
        // every read until it succeeds.
        return null;
    }
}
