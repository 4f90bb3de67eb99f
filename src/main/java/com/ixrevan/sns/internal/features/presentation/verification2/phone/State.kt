package com.ixrevan.sns.internal.features.presentation.verification2.phone

import com.ixrevan.sns.core.presentation.base.ViewState
import com.ixrevan.sns.internal.features.domain.CountryData

/**
 * When built by PhoneVerificationViewModel, isValid is false whenever inputDisabled is true.
 */
internal data class State(
    val initialValue: CharSequence?,
    val error: CharSequence?,
    val inputDisabled: Boolean,
    val countryResultData: CountryData?,
    val isValid: Boolean
) : ViewState
