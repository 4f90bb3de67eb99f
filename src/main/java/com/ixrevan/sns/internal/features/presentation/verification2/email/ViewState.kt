/*
 * Holds the immutable email screen state. By default all texts are null, the input has no values
 * and is disabled, and the primary button has no text and is disabled.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email

import com.ixrevan.sns.core.presentation.base.BaseViewState

internal data class ViewState constructor(
    val title: CharSequence? = null,
    val subtitle: CharSequence? = null,
    val inputState: InputState = InputState(null, null, null, true),
    val footer: CharSequence? = null,
    val primaryButton: ButtonState = ButtonState()
) : BaseViewState()
