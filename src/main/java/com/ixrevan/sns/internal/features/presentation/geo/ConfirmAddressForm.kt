/*
 * Form state for confirming an address, with an optional title and subtitle, the form items and
 * the buttons.
 */
package com.ixrevan.sns.internal.features.presentation.geo

data class ConfirmAddressForm(
    val title: CharSequence?,
    val subtitle: CharSequence?,
    val formItems: List<FormItem>,
    val buttonsPanel: ButtonsPanel
) : FormState()
