/*
 * Label and enabled flag for the phone screen's primary button.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.phone

internal data class ButtonState(
    val text: CharSequence?,
    val enabled: Boolean
)
