/*
 * Screen state: the current document view, button label and enablement, optional analytics, and
 * loading flag.
 */
package com.ixrevan.sns.internal.features.presentation.esign

import com.ixrevan.sns.core.presentation.base.ViewState

internal data class SNSESignViewState(
    val view: ESignDocumentState,
    val button: String?,
    val buttonEnabled: Boolean,
    val analytics: Analytics?,
    val isLoading: Boolean,
) : ViewState
