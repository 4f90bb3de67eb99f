/*
 * Acts as a one-shot text watcher for a pin view: on its first text change it clears the error in
 * the owning fragment's VerificationViewModel and then unregisters itself. Later edits therefore
 * leave errors alone unless a new watcher is attached.
 */
package com.ixrevan.sns.internal.features.presentation.verification;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixrevan.sns.core.widget.pincode.SNSPinView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PinErrorClearWatcher implements TextWatcher {
    @NotNull
    public final SNSPinView pinView;
    @NotNull
    public final VerificationFragment owner;

    public PinErrorClearWatcher(@NotNull SNSPinView sNSPinView, @NotNull VerificationFragment verificationFragment) {
        this.pinView = sNSPinView;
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
        ((VerificationViewModel) this.owner.viewModel.getValue()).setError((CharSequence) null);
        // Self-removal makes the clearing happen once, so a fresh watcher is needed after each new
        // error.
        this.pinView.removeTextChangedListener(this);
    }
}
