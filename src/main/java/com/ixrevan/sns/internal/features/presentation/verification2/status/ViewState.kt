/*
 * Render data for the status screen; a null primaryButton hides the retry button.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.status

import com.ixrevan.sns.core.presentation.base.BaseViewState

internal data class ViewState(
    val title: CharSequence?,
    val icon: String,
    val primaryButton: CharSequence?,
    val isFailure: Boolean
) : BaseViewState()
