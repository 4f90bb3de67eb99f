/*
 * Turns a phone input result into a stream of phone-screen states: it picks a resend timer keyed
 * by the phone number and forwards everything emitted by a DocumentStateFlow built from that timer
 * and the captured texts.
 */
package com.ixrevan.sns.internal.features.presentation.verification

import com.ixrevan.sns.internal.features.domain.CountryData
import com.ixrevan.sns.internal.features.domain.PhoneNumber
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class PhoneLookupLambda(
    private val owner: VerificationViewModel,
    private val title: CharSequence?,
    private val subtitle: CharSequence?,
    private val countryData: PhoneNumber?,
    private val hint: CharSequence?,
    private val domainData: CountryData?,
    private val error: CharSequence?,
    private val inputDisabled: Boolean,
) {
    internal suspend operator fun invoke(flowCollector: FlowCollector<Any?>, result: PhoneInput?) {
        // A missing result or phone number gives flowOf(null), a one-element flow whose only value
        // is null.
        flowCollector.emitAll((result?.phone?.let { owner.resendTimers.timerFor(it) } ?: flowOf(null)).let {
            // A null result counts as valid input, because the invalid flag falls back to false.
            DocumentStateFlow(
                it,
                owner,
                result,
                result?.isValid?.not() ?: false,
                title,
                subtitle,
                countryData,
                hint,
                domainData,
                error,
                inputDisabled
            )
        })
    }
}
