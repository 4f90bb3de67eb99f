/*
 * Turns each Long? value it collects into a ContactConfirmationData state and emits it downstream.
 * For every value it validates the phone from the send-state callback, builds the send-action
 * model from that result, strips a leading plus from the stored phone number and formats the
 * description with the settings' format options. The other constructor fields pass through
 * unchanged.
 */
package com.ixrevan.sns.internal.features.presentation.verification

import com.ixrevan.sns.internal.core.common.TextFormatter
import com.ixrevan.sns.internal.core.domain.AppContainer
import com.ixrevan.sns.internal.features.domain.CountryData
import com.ixrevan.sns.internal.features.domain.PhoneNumber
import kotlinx.coroutines.flow.FlowCollector

internal class ContactConfirmationCollector(
    private val collector: FlowCollector<Any?>,
    private val viewModel: VerificationViewModel,
    private val sendState: ScreenCallback?,
    private val isRequired: Boolean,
    private val title: CharSequence?,
    private val subtitle: CharSequence?,
    private val phoneNumber: PhoneNumber,
    private val description: CharSequence?,
    private val country: CountryData?,
    private val footer: CharSequence?,
    private val isEditable: Boolean
) : FlowCollector<Long?> {

    override suspend fun emit(value: Long?) {
        val phone = sendState?.phone
        // The same incoming value goes to both validation and sendContactCode, so the send model
        // always matches this value's validation.
        val validationResult = viewModel.validatePhone(phone, viewModel.validationType, value)
        val sendModel = viewModel.sendContactCode(isRequired, value, validationResult, "sns_confirmation_contact_action_send")
        // Only one leading plus is removed, e.g. "+44123" becomes "44123"; a null phone stays
        // null.
        val formattedPhoneNumber = phoneNumber.phone?.removePrefixPlus()
        // A null description leaves contactDescription null, and no formatting runs.
        val contactDescription = (description as String?)?.let {
            TextFormatter.toSpanned(it, (viewModel.appContainer as AppContainer).settings.formatOptions)
        }

        collector.emit(
            ContactConfirmationData(
                title as String?,
                subtitle as String?,
                formattedPhoneNumber,
                country,
                footer,
                sendModel,
                contactDescription,
                isEditable
            )
        )
    }

    private fun String.removePrefixPlus(): String {
        return removePrefix("+")
    }
}
