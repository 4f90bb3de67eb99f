package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import android.text.Editable
import android.text.TextWatcher

internal class PinCodeTextWatcher(
    private val fragment: EkycFragment
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val viewModel = fragment.viewModel.value
        if (s != null) {
            val state = viewModel.currentState() as? OtpConfirm
            val otp = state?.otp
            val codeLength = otp?.codeSettings?.codeLength
            // Submits the code as soon as it reaches the expected length.
            if (otp != null && codeLength != null && s.length == codeLength) {
                // Cancels any earlier submit so only the latest full-length code is sent.
                viewModel.submitJob?.cancel()
                viewModel.launchSubmit(
                    EkycSubmitCoroutine(viewModel, otp, s)
                )
            }
        }
        // The error display is cleared on every change, even when the text is null.
        fragment.errorText()?.text = null
        fragment.pinView()?.setError(false)
    }

    override fun afterTextChanged(s: Editable?) = Unit
}
