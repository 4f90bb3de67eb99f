/*
 * Holds a button's label and enabled flag; by default it has no text and is disabled.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email

internal data class ButtonState(
    val text: CharSequence? = null,
    val enabled: Boolean = false
)
