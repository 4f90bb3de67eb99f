/*
 * Read-only property delegate that builds a view binding from the root view supplied by
 * viewProvider. It caches the binding on the first successful read. clear drops the cache, so a
 * later read binds whatever view the provider then returns.
 */
package com.ixrevan.sns.internal.core.presentation.common;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public final class ViewBindingProperty implements ReadOnlyProperty<BaseDelegate, ViewBinding>, Clearable {
    public final Function1 factory;
    public final Function0 viewProvider;
    /**
     * Cached binding. It is null before the first successful read and after clear.
     */
    public ViewBinding binding;

    public ViewBindingProperty(Function1 factory, Function0 viewProvider) {
        this.factory = factory;
        this.viewProvider = viewProvider;
    }

    @Override
    public final void clear() {
        this.binding = null;
    }

    @Override
    public final ViewBinding getValue(BaseDelegate baseDelegate, KProperty kProperty) {
        ViewBinding binding = this.binding;
        if (binding != null) {
            return binding;
        }
        // If the provider has no view yet, the method returns null and caches nothing, so the next
        // read tries again.
        View root = (View) this.viewProvider.invoke();
        if (root != null) {
            ViewBinding viewBinding = (ViewBinding) this.factory.invoke(root);
            if (viewBinding != null) {
                this.binding = viewBinding;
                return viewBinding;
            }
        }
        return null;
    }
}
