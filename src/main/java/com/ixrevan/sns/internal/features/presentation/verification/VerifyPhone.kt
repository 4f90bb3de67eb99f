/*
 * Emitted state for the phone-entry step. Unlike VerifyEmail, it requires non-null country data,
 * so an instance cannot be built without a CountryData.
 */
package com.ixrevan.sns.internal.features.presentation.verification

import com.ixrevan.sns.internal.features.domain.CountryData

internal data class VerifyPhone(
    val title: CharSequence?,
    val subtitle: CharSequence?,
    val initialValue: CharSequence?,
    val countryResultData: CountryData,
    val error: CharSequence?,
    val primaryButton: ButtonSpec,
    val footer: CharSequence?,
    val inputDisabled: Boolean
) : VerifyState()
