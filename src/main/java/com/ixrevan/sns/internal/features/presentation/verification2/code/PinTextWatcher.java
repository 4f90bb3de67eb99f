/*
 * A one-shot watcher for a pin view: on the first text change it clears the message state in the
 * fragment's view model and unregisters itself.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.code;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixrevan.sns.core.widget.pincode.SNSPinView;

public final class PinTextWatcher implements TextWatcher {
    public final SNSPinView pinView;
    public final OtpInputFragment fragment;

    public PinTextWatcher(SNSPinView sNSPinView, OtpInputFragment otpInputFragment) {
        this.pinView = sNSPinView;
        this.fragment = otpInputFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The first edit clears the shown message, then this watcher detaches itself.
        this.fragment.getViewModel().getMessageState().setValue(null);
        // After this removal, later typing no longer touches the message state, so a message set
        // afterwards stays visible.
        this.pinView.removeTextChangedListener(this);
    }
}
