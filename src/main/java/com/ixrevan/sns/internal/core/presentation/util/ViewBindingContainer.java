/*
 * Shows one screen's view binding at a time inside a container. bind reuses the current binding
 * when the new screen has the same class as the current one. Otherwise it empties the container,
 * inflates a new layout, reports the change through onScreenChanged and then runs the creation and
 * bind callbacks. currentScreen and currentBinding carry the state from one call to the next.
 */
package com.ixrevan.sns.internal.core.presentation.util;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixrevan.sns.core.presentation.base.BindingScreen;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ViewBindingContainer {

    public final ViewGroup container;

    public final Function2<? super BindingScreen, ? super BindingScreen, Unit> onScreenChanged;

    /**
     * The last screen passed to bind. Only its class is compared, so a new instance of the same
     * class reuses the existing views.
     */
    public BindingScreen currentScreen;

    public ViewBinding currentBinding;

    public ViewBindingContainer(ConstraintLayout container, Function2<? super BindingScreen, ? super BindingScreen, Unit> onScreenChanged) {
        this.container = container;
        this.onScreenChanged = onScreenChanged;
    }

    // Reuses the current binding for the same screen type, otherwise inflates a new one.
    public final <ScreenScope extends BindingScreen, Binding extends ViewBinding> Binding bind(ScreenScope screen, Function2<? super LayoutInflater, ? super ViewGroup, ? extends Binding> inflate, Function1<? super Binding, Unit> onCreated, Function1<? super Binding, Unit> onBind) {
        BindingScreen previousScreen = this.currentScreen;
        // Example: binding a ScreenA and then another ScreenA only runs onBind on the stored
        // binding, while ScreenA followed by ScreenB rebuilds the views.
        if (previousScreen != null && previousScreen.getClass() == screen.getClass()) {
            ViewBinding viewBinding = this.currentBinding;
            if (viewBinding != null) {
                if (onBind != null) {
                    onBind.invoke((Binding) viewBinding);
                }
                return (Binding) viewBinding;
            }
            // When the class matches but no binding is stored, the method returns null without
            // inflating anything.
            return null;
        }
        ViewGroup viewGroup = this.container;
        if (viewGroup == null) {
            return null;
        }
        // Old views are removed before inflating, so the container holds only the new layout,
        // which inflate receives the container for as its parent.
        viewGroup.removeAllViews();
        Binding binding = inflate.invoke(LayoutInflater.from(this.container.getContext()), viewGroup);
        Function2<? super BindingScreen, ? super BindingScreen, Unit> screenChanged = this.onScreenChanged;
        if (screenChanged != null) {
            // The callback receives the previous screen, which is null on the first bind, and the
            // new one, before the fields are updated.
            screenChanged.invoke(previousScreen, screen);
        }
        this.currentScreen = screen;
        this.currentBinding = binding;
        if (binding != null) {
            // onCreated runs once per inflation and before onBind; onBind runs on every bind call
            // that has a binding.
            if (onCreated != null) {
                onCreated.invoke(binding);
            }
            if (onBind != null) {
                onBind.invoke(binding);
            }
        }
        return binding;
    }
}
