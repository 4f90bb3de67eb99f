package com.ixrevan.sns.internal.features.presentation.otp

import com.ixrevan.sns.core.presentation.base.BaseViewState

/**
 * The code input: its title (the subtitle string with the phone or email), the resend action's
 * text (the countdown while it runs) and whether resending is allowed.
 */
internal data class OtpInputViewState(
    val title: CharSequence? = null,
    val resendText: CharSequence? = null,
    val resendActionEnabled: Boolean = false,
) : BaseViewState()
