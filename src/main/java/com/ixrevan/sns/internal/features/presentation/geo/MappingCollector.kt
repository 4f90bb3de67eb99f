/*
 * Wraps a downstream collector: each ButtonsPanel it receives goes downstream as a
 * ConfirmAddressForm with the fixed title, subtitle and form items, so only the buttons differ
 * between emissions.
 */
package com.ixrevan.sns.internal.features.presentation.geo

import kotlinx.coroutines.flow.FlowCollector

internal class MappingCollector(
    private val downstream: FlowCollector<ConfirmAddressForm>,
    private val title: String,
    private val subtitle: String,
    private val options: List<FormItem>
) : FlowCollector<ButtonsPanel> {
    override suspend fun emit(value: ButtonsPanel) {
        downstream.emit(
            ConfirmAddressForm(
                title = title,
                subtitle = subtitle,
                formItems = options,
                buttonsPanel = value
            )
        )
    }
}
