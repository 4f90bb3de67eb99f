/*
 * Holds a phone number string with a flag telling whether it is valid.
 */
package com.ixrevan.sns.internal.features.presentation.verification

internal data class PhoneInput(
    val phone: String,
    val isValid: Boolean
)
