/*
 * View event with an error message and the label for its button.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import com.ixrevan.sns.core.presentation.base.ViewEvent

data class ErrorEvent(
    val errorText: CharSequence?,
    val buttonText: CharSequence?
) : ViewEvent
