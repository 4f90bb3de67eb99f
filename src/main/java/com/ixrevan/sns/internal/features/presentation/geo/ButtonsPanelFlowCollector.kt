/*
 * Turns each ButtonsPanel it collects into an InfoPage with the fixed InfoPanel and forwards it
 * downstream.
 */
package com.ixrevan.sns.internal.features.presentation.geo

import kotlinx.coroutines.flow.FlowCollector

internal class ButtonsPanelFlowCollector(
    private val downstream: FlowCollector<InfoPage>,
    private val strings: InfoPanel
) : FlowCollector<ButtonsPanel> {

    /**
     * Pages go out in the order the panels arrive.
     */
    override suspend fun emit(value: ButtonsPanel) {
        downstream.emit(InfoPage(strings, value))
    }

}
