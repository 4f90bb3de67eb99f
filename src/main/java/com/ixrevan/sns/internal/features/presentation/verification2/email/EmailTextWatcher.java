/*
 * Pushes the email field's text into the view model's emailInput state flow on every change, with
 * surrounding whitespace trimmed first.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.text.StringsKt;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class EmailTextWatcher implements TextWatcher {
    public final EmailFragment fragment;

    public EmailTextWatcher(EmailFragment emailFragment) {
        this.fragment = emailFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        MutableStateFlow mutableStateFlow = this.fragment.getViewModel().emailInput;
        String email = null;
        String text = charSequence != null ? charSequence.toString() : null;
        if (text != null) {
            email = StringsKt.trim(text).toString();
        }
        mutableStateFlow.setValue(email);
    }
}
