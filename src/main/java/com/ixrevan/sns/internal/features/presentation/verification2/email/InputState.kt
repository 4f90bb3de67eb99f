/*
 * Holds an input field's initial text, hint and error, each of which may be null, plus a disabled
 * flag.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email

internal data class InputState(
    val initialValue: CharSequence?,
    val hint: CharSequence?,
    val error: CharSequence?,
    val inputDisabled: Boolean
)
