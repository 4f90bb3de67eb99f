/*
 * Emitted state for the email-entry step, which EmailFlowCollector builds once per timer value;
 * only the button spec and the disabled flag are required.
 */
package com.ixrevan.sns.internal.features.presentation.verification

internal data class VerifyEmail(
    val title: CharSequence?,
    val subtitle: CharSequence?,
    val initialValue: CharSequence?,
    val hint: CharSequence?,
    val error: CharSequence?,
    val primaryButton: ButtonSpec,
    val footer: CharSequence?,
    val inputDisabled: Boolean
) : VerifyState()
