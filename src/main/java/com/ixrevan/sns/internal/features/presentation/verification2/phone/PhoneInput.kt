/*
 * Pairs a phone string with a flag saying whether it is valid.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.phone

data class PhoneInput(
    val phone: String,
    val isValid: Boolean,
)
