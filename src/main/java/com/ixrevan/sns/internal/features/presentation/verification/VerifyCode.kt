/*
 * Emitted state for the code-entry step, holding texts, the code length and an id, which is its
 * only required field.
 */
package com.ixrevan.sns.internal.features.presentation.verification

internal data class VerifyCode(
    val title: CharSequence?,
    val subtitle: CharSequence?,
    val timer: CharSequence?,
    val resendButton: CharSequence?,
    val verificationCodeLength: Int?,
    val error: CharSequence?,
    val identifier: String?,
    val id: String
) : VerifyState()
