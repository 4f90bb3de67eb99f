/*
 * Screen model drawn by VerifyPhoneFragment; every field defaults to null, and a null footer hides
 * it.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.phone

import com.ixrevan.sns.core.presentation.base.BaseViewState

internal data class ViewState(
    val title: CharSequence? = null,
    val subtitle: CharSequence? = null,
    val footer: CharSequence? = null,
    val primaryButton: ButtonState? = null
) : BaseViewState()
