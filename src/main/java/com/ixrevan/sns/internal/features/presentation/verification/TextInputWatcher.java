/*
 * Forwards every text change of the verification code input to the fragment's
 * VerificationViewModel. On each change it marks the pin as edited, publishes the current text and
 * clears the error once the text is not blank. Unlike PinErrorClearWatcher, it stays registered
 * for all edits.
 */
package com.ixrevan.sns.internal.features.presentation.verification;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextInputWatcher implements TextWatcher {
    @NotNull
    public final VerificationFragment owner;

    public TextInputWatcher(@NotNull VerificationFragment verificationFragment) {
        this.owner = verificationFragment;
    }

    @Override
    public final void afterTextChanged(@Nullable Editable editable) {
    }

    @Override
    public final void beforeTextChanged(@Nullable CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(@Nullable CharSequence charSequence, int i, int i2, int i3) {
        String obj;
        VerificationViewModel verificationViewModel = (VerificationViewModel) this.owner.viewModel.getValue();
        if (charSequence != null) {
            obj = charSequence.toString();
        }
        else {
            obj = null;
        }
        // Null or blank text leaves any error in place, so "  " keeps the error while "12" clears
        // it.
        if (obj != null && (StringsKt.isBlank(obj) ^ true)) {
            verificationViewModel.setError((CharSequence) null);
        }
        // pinEdited is set on every change, including one that empties the field.
        verificationViewModel.pinEdited = true;
        // Publishes null when the change reports no text, so observers must handle a null pin.
        verificationViewModel.pinValue.setValue(obj);
    }
}
