package com.ixrevan.sns.internal.features.presentation.geo

import kotlinx.coroutines.flow.FlowCollector

/**
 * Tags a ButtonsPanel with its source InfoPanel to produce an InfoPage.
 */
internal class GeoActionMapper(
    private val downstream: FlowCollector<InfoPage>,
    private val source: InfoPanel
) : FlowCollector<ButtonsPanel> {
    /**
     * Every panel is paired with the same source given at construction.
     */
    override suspend fun emit(value: ButtonsPanel) {
        downstream.emit(InfoPage(infoPanel = source, buttonsPanel = value))
    }
}
