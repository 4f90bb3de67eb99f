/*
 * Wraps another form callback behind a public on-off switch. Each of the eight overridden callback
 * methods reads suppressed at call time. It either forwards its arguments unchanged to the
 * delegate or returns without doing anything, so events raised while the flag is set are lost, not
 * queued.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import android.view.View;

import com.ixrevan.sns.core.presentation.form.FormCallback;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;
import com.ixrevan.sns.internal.core.presentation.form.model.FormFieldModel;

import java.util.List;

/**
 * Forwards every form event to the delegate unless {@link #suppressed} is set.
 */
public final class GatedFormListener implements FormCallback {

    /**
     * Receives every forwarded call. It is never null-checked, so it must be non-null whenever
     * suppressed is false.
     */
    public final FormCallback delegate;
    /**
     * Starts false, so events pass through until a caller sets it. It is a plain non-volatile
     * field, so a write from another thread has no guaranteed visibility to the callbacks.
     */
    public boolean suppressed;

    public GatedFormListener(FormCallback formCallback) {
        this.delegate = formCallback;
    }

    /**
     * Declared by FieldInteractionHost per its override tag, but gated the same way as the
     * FormCallback methods.
     */
    @Override // com.ixrevan.sns.core.presentation.form.FieldInteractionHost
    public final void onPickFileClick(FieldViewModel fieldViewModel, View view) {
        if (!this.suppressed) {
            this.delegate.onPickFileClick(fieldViewModel, view);
        }
    }

    @Override // com.ixrevan.sns.core.presentation.form.FormCallback
    public final void onFieldReset(FieldViewModel fieldViewModel) {
        if (!this.suppressed) {
            this.delegate.onFieldReset(fieldViewModel);
        }
    }

    @Override // com.ixrevan.sns.core.presentation.form.FormCallback
    public final void onFieldClick(FieldViewModel fieldViewModel) {
        if (!this.suppressed) {
            this.delegate.onFieldClick(fieldViewModel);
        }
    }

    @Override // com.ixrevan.sns.core.presentation.form.FormCallback
    public final void onLinkClick(FieldViewModel fieldViewModel, String url) {
        if (!this.suppressed) {
            this.delegate.onLinkClick(fieldViewModel, url);
        }
    }

    @Override // com.ixrevan.sns.core.presentation.form.FormCallback
    public final void onDeleteFileClick(FieldViewModel fieldViewModel, String url) {
        if (!this.suppressed) {
            this.delegate.onDeleteFileClick(fieldViewModel, url);
        }
    }

    @Override // com.ixrevan.sns.core.presentation.form.FormCallback
    public final void onValueChanged(FieldViewModel fieldViewModel, String value) {
        if (!this.suppressed) {
            this.delegate.onValueChanged(fieldViewModel, value);
        }
    }

    @Override // com.ixrevan.sns.core.presentation.form.FormCallback
    public final void onValuesChanged(FieldViewModel fieldViewModel, List values) {
        if (!this.suppressed) {
            this.delegate.onValuesChanged(fieldViewModel, values);
        }
    }

    @Override // com.ixrevan.sns.core.presentation.form.FormCallback
    public final void onAction(FormFieldModel formFieldModel) {
        if (!this.suppressed) {
            this.delegate.onAction(formFieldModel);
        }
    }
}
