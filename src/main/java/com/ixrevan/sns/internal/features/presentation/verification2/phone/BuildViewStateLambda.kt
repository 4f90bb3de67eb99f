/*
 * Builds the phone screen's ViewState from the current input, resend countdown, country, host
 * state and message. It first pushes the country and message text into the view model's state
 * machine, then reads the machine's state to pick the locked or normal text keys. It compares the
 * host's code request with the entered phone to choose the primary button's label and enabled
 * flag. Title, subtitle and footer strings pass through TextFormatter before they are returned.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.phone

import com.ixrevan.sns.internal.core.common.TextFormatter
import com.ixrevan.sns.internal.core.domain.AppContainer
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import com.ixrevan.sns.internal.features.domain.CountryData
import com.ixrevan.sns.internal.features.presentation.utils.TimeFormatter
import com.ixrevan.sns.internal.features.presentation.verification2.host.CodeRequested
import com.ixrevan.sns.internal.features.presentation.verification2.host.HostState

internal class BuildViewStateLambda(
    private val viewModel: PhoneVerificationViewModel,
    private val applicantData: ApplicantData,
    private val strings: LocalizedStrings,
) {

    suspend operator fun invoke(
        input: PhoneInput?,
        countDown: Long?,
        country: CountryData?,
        hostState: HostState?,
        message: PhoneMessage?
    ): ViewState {
        with(viewModel) {
            // publishState is called before stateMachine.state.value is read below, so the locked
            // flag is taken after country and message are handed over.
            stateMachine.publishState(applicantData, country, (message as Informational?)?.message)

            val inputState = stateMachine.state.value
            // A missing state or input counts as unlocked or invalid.
            val isLocked = inputState?.inputDisabled ?: false
            val isPhoneValid = input?.isValid ?: false

            // A code has already been requested for this phone and its countdown is still running
            val requestedIdentifier = (hostState as? CodeRequested)?.identifier
            // True only when the host requested a code for exactly this phone and the countdown is
            // positive; for example, CodeRequested for the entered phone with countDown 30 gives
            // true.
            val isCodeRequested = requestedIdentifier != null && requestedIdentifier == input?.phone &&
                countDown != null && countDown > 0L

            val buttonState = ButtonState(
                text = if (countDown != null && !isCodeRequested) {
                    with(TimeFormatter.formatTime(countDown)) {
                        strings.getString("sns_confirmation_code_resendCountdown")
                            ?.replace("{time}", this)
                            ?: TimeFormatter.formatTime(countDown)
                    }
                } else {
                    strings.getString("sns_confirmation_contact_action_send")
                },
                enabled = (isPhoneValid && countDown == null) || isCodeRequested
            )

            val stringTransformer = { text: String ->
                TextFormatter.format(text, (extensionsRepository as AppContainer).environment.context)
            }
            return ViewState(
                title = strings.getString("sns_confirmation_contact_phone" + (if (isLocked) "Locked" else "") + "_title")?.let(
                    stringTransformer
                ),
                subtitle = strings.getString("sns_confirmation_contact_phone" + (if (isLocked) "Locked" else "") + "_subtitle")?.let(
                    stringTransformer
                ),
                footer = (if (isLocked) "sns_confirmation_contact_phoneLocked_footer" else null)
                    ?.let { strings.getString(it) }
                    ?.let(stringTransformer),
                primaryButton = buttonState
            )
        }
    }
}
