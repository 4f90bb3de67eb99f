/*
 * Maps each value of a resend-timer flow to a VerifyEmail state and passes it to the wrapped
 * collector, so a fresh email-screen state is emitted on every tick.
 */
package com.ixrevan.sns.internal.features.presentation.verification

import com.ixrevan.sns.internal.core.common.TextFormatter
import com.ixrevan.sns.internal.core.domain.AppContainer
import kotlinx.coroutines.flow.FlowCollector

internal class EmailFlowCollector(
    private val collector: FlowCollector<VerifyState>,
    private val owner: VerificationViewModel,
    private val contact: String?,
    private val isReadOnly: Boolean,
    private val title: CharSequence?,
    private val subtitle: CharSequence?,
    private val initialValue: String?,
    private val footerText: CharSequence?,
    private val error: CharSequence?,
    private val inputDisabled: Boolean
) : FlowCollector<Long?> {

    override suspend fun emit(value: Long?) {
        // The send button is enabled only when the contact is non-blank and not read-only. The
        // timer value goes both to buildSendButton and to isCodeRequested. initialValue is used
        // only while the contact is neither edited nor cleared.
        collector.emit(
            VerifyEmail(
                primaryButton = owner.buildSendButton(
                    !contact.isNullOrBlank() && !isReadOnly,
                    value,
                    owner.isCodeRequested(contact, owner.stepData, value),
                    "sns_confirmation_contact_action_send"
                ),
                title = title,
                subtitle = subtitle,
                initialValue = if (!owner.isContactEdited && !owner.isContactCleared) initialValue else null,
                hint = owner.getString("sns_confirmation_contact_email_placeholder"),
                error = error,
                footer = footerText?.let {
                    // The footer is formatted with the context from the service locator, which
                    // must be an AppContainer or the cast throws. A null footer stays null.
                    TextFormatter.format(
                        it, (owner.serviceLocator as AppContainer).coreServices.context
                    )
                },
                inputDisabled = inputDisabled
            )
        )
    }
}
