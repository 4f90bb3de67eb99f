/*
 * Immutable screen state: the title, section and Continue texts, whether Continue is enabled, and
 * the selectable items.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.selector

import com.ixrevan.sns.core.presentation.base.BaseViewState

internal data class ViewState(
    val title: String,
    val sectionHeader: String,
    val continueButtonText: String,
    val continueEnabled: Boolean,
    val items: ArrayList<SelectableItem>,
) : BaseViewState()
