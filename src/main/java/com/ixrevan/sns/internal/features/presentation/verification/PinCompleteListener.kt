/*
 * Handles the moment the pin view reports a full code. It takes the fragment's view model, maps
 * its identifier source to a verification type, launches verifyCode with the request id and the
 * entered text, then hides the keyboard.
 */
package com.ixrevan.sns.internal.features.presentation.verification

import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.widget.pincode.SNSPinView
import com.ixrevan.sns.internal.core.common.MapUtils
import com.ixrevan.sns.internal.features.data.model.common.ValidationIdentifierType
import kotlinx.coroutines.launch

internal class PinCompleteListener(
    private val fragment: VerificationFragment,
    private val input: VerifyCode
) : SNSPinView.OnTextCompleteListener {

    override fun onTextComplete(text: String): Boolean {
        val viewModel = fragment.viewModel.value
        val requestId: String = input.requestId
        // The when covers both ValidationIdentifierType values with no else branch, so a new enum
        // value would stop this from compiling.
        val verificationType: String = when (viewModel.source) {
            ValidationIdentifierType.EMAIL -> "EMAIL_VERIFICATION"
            ValidationIdentifierType.PHONE -> "PHONE_VERIFICATION"
        }
        // Launching in viewModelScope returns from the callback at once and cancels the request if
        // the view model is cleared.
        viewModel.viewModelScope.launch {
            viewModel.verifyCode(verificationType, requestId, text)
        }
        // When pinView is null, the keyboard is left as it is.
        fragment.pinView?.let { MapUtils.hideKeyboard(it) }
        return true
    }
}
