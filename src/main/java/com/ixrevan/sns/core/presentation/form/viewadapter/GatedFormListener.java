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
     * Must not be null. Any unsuppressed event is passed straight to it.
     */
    public final FormCallback delegate;
    /**
     * While this flag is set, events are dropped, not queued. Clearing it does not replay anything
     * missed.
     */
    public boolean suppressed;

    public GatedFormListener(FormCallback formCallback) {
        this.delegate = formCallback;
    }

    @Override // com.ixrevan.sns.core.presentation.form.FormCallback
    public final void onFieldClicked(FieldViewModel fieldViewModel, View view) {
        if (!this.suppressed) {
            this.delegate.onFieldClicked(fieldViewModel, view);
        }
    }

    @Override // com.ixrevan.sns.core.presentation.form.FormCallback
    public final void onFieldFilled(FieldViewModel fieldViewModel) {
        if (!this.suppressed) {
            this.delegate.onFieldFilled(fieldViewModel);
        }
    }

    @Override // com.ixrevan.sns.core.presentation.form.FormCallback
    public final void onFieldRequested(FieldViewModel fieldViewModel) {
        if (!this.suppressed) {
            this.delegate.onFieldRequested(fieldViewModel);
        }
    }

    @Override // com.ixrevan.sns.core.presentation.form.FormCallback
    public final void onFieldSubmitted(FieldViewModel fieldViewModel, String str) {
        if (!this.suppressed) {
            this.delegate.onFieldSubmitted(fieldViewModel, str);
        }
    }

    @Override // com.ixrevan.sns.core.presentation.form.FormCallback
    public final void onFieldTextChanged(FieldViewModel fieldViewModel, String str) {
        if (!this.suppressed) {
            this.delegate.onFieldTextChanged(fieldViewModel, str);
        }
    }

    @Override // com.ixrevan.sns.core.presentation.form.FormCallback
    public final void onFieldValueChanged(FieldViewModel fieldViewModel, String str) {
        if (!this.suppressed) {
            this.delegate.onFieldValueChanged(fieldViewModel, str);
        }
    }

    @Override // com.ixrevan.sns.core.presentation.form.FormCallback
    public final void onFormItemListChanged(FieldViewModel fieldViewModel, List list) {
        if (!this.suppressed) {
            this.delegate.onFormItemListChanged(fieldViewModel, list);
        }
    }

    @Override // com.ixrevan.sns.core.presentation.form.FormCallback
    public final void onFormUpdate(FormFieldModel formFieldModel) {
        if (!this.suppressed) {
            this.delegate.onFormUpdate(formFieldModel);
        }
    }
}
