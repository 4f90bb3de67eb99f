/*
 * Adapts a flow of ButtonsPanel values into InfoPage emissions by pairing each panel with the same
 * InfoPanel strings.
 */
package com.ixrevan.sns.internal.features.presentation.geo

import kotlinx.coroutines.flow.FlowCollector

internal class ButtonsFlowCollector(
    private val downstream: FlowCollector<InfoPage>,
    private val strings: InfoPanel
) : FlowCollector<ButtonsPanel> {

    /**
     * Suspends until downstream has accepted the page.
     */
    override suspend fun emit(value: ButtonsPanel) {
        downstream.emit(InfoPage(strings, value))
    }

}
