package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import android.text.Editable
import android.text.TextWatcher

internal class PinCodeTextWatcher(
    private val fragment: EkycFragment
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val viewModel = fragment.viewModel
        if (s != null) {
            val state = viewModel.currentState() as? OtpConfirm
            val otp = state?.submitResponse
            // Submits the code as soon as it reaches the expected length.
            if (otp != null && s.length == EkycFragment.CODE_LENGTH) {
                // The view model cancels any earlier submit so only the latest full-length code is sent.
                viewModel.submitCode(s)
            }
        }
        // The error display is cleared on every change, even when the text is null.
        fragment.errorText()?.text = null
        fragment.pinView()?.setError(false)
    }

    override fun afterTextChanged(s: Editable?) = Unit
}
