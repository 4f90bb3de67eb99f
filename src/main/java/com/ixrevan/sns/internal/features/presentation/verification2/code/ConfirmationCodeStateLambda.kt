/*
 * Assembles the confirmation code ViewState from localized strings on the holder, the resend
 * countdown and the host state. The identifier type picks the email or phone title and subtitle,
 * and the countdown controls both the timer text and whether resend is enabled.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.code

import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.internal.features.data.model.common.ValidationIdentifierType
import com.ixrevan.sns.internal.features.presentation.utils.TimeFormatter
import com.ixrevan.sns.internal.features.presentation.verification2.host.CodeRequested
import com.ixrevan.sns.internal.features.presentation.verification2.host.HostState

// Builds the confirmation code view state from the resend countdown, the host state and the entered text
internal object ConfirmationCodeStateLambda {

    public operator fun invoke(
        countDown: Long?,
        hostState: HostState?,
        strings: CharSequence?,
        viewModel: ConfirmationCodeViewModel,
        screen: BaseHolder,
    ): ViewState {
        val messages = screen.strings
        // Any identifier type other than EMAIL falls through to the phone strings.
        val iv = viewModel.identifierType == ValidationIdentifierType.EMAIL
        // This value fills the {email} or {phone} placeholder in the subtitle.
        val id = viewModel.code

        // Title
        val string = if (iv) {
            messages?.getString("sns_confirmation_code_email_title")
        } else {
            messages?.getString("sns_confirmation_code_phone_title")
        }

        // Subtitle with placeholder replacement
        val string2 = if (iv) {
            messages?.getString("sns_confirmation_code_email_subtitle")?.replace("{email}", id)
        } else {
            messages?.getString("sns_confirmation_code_phone_subtitle")?.replace("{phone}", id)
        }

        // Timer text
        val timerText = if (countDown != null) {
            val formattedTime = TimeFormatter.format(countDown)
            // If the countdown string is missing, the bare formatted time is shown; a null
            // countdown gives no timer text.
            messages?.getString("sns_confirmation_code_resendCountdown")
                ?.replace("{time}", formattedTime)
                ?: TimeFormatter.format(countDown)
        } else null

        // Code size from host state
        val codeRequested = hostState is CodeRequested
        // Falls back to six whenever the host state is not CodeRequested, including null.
        val codeSize = if (hostState is CodeRequested) hostState.codeLength else 6

        // Resend text and enabled flag
        val string3 = messages?.getString("sns_confirmation_code_action_resend")
        // Resend needs both no running countdown and a requested code; countDown 30 disables it
        // even in CodeRequested.
        val resendEnabled = countDown == null && codeRequested

        return ViewState(string, string2, codeSize, timerText, string3, resendEnabled, strings)
    }
}
