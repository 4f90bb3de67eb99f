/*
 * Turns a contact value into a stream of input-screen states: invoke finds the resend timer for
 * that value and forwards everything emitted by an InputStateFlow built from the timer and the
 * captured texts.
 */
package com.ixrevan.sns.internal.features.presentation.verification

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class ContactLookupLambda(
    private val owner: VerificationViewModel,
    private val title: CharSequence?,
    private val subtitle: CharSequence?,
    private val footer: CharSequence?,
    private val identifier: String?,
    private val placeholder: CharSequence?,
    private val inputDisabled: Boolean
) {

    internal suspend operator fun invoke(
        flowCollector: FlowCollector<Any?>,
        it: String?,
    ) {
        // A null value has no timer to look up, so flowOf(null) emits a single null. title != null
        // is passed as its own flag, and title is passed again later.
        flowCollector.emitAll(
            InputStateFlow(
                it?.let { owner.resendTimers.timerFor(it) } ?: flowOf(null),
                owner,
                it,
                title != null,
                subtitle,
                footer,
                identifier,
                placeholder,
                title,
                inputDisabled
            )
        )
    }
}
