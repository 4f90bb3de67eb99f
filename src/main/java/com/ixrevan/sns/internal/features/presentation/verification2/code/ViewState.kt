/*
 * Immutable state drawn by the code input screen; a non-null timerText overrides the resend
 * settings, and a non-null error shows the error line.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.code

import com.ixrevan.sns.core.presentation.base.BaseViewState

internal data class ViewState(
    val title: CharSequence?,
    val subtitle: CharSequence?,
    val verificationCodeLength: Int,
    val timerText: CharSequence?,
    val resendButtonText: CharSequence?,
    val resendEnabled: Boolean,
    val error: CharSequence?,
): BaseViewState()
