package com.ixrevan.sns.internal.features.presentation.error

import com.ixrevan.sns.core.presentation.base.ViewState

/** What the error screen shows; [canRetry] turns its button into a retry. */
internal data class ErrorViewState(
    val title: CharSequence,
    val subtitle: CharSequence,
    val action: CharSequence,
    val canRetry: Boolean,
) : ViewState
