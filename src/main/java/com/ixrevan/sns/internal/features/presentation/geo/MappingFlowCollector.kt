/*
 * Lets a collector of info pages collect nullable buttons panels, wrapping each panel with the
 * same fixed info panel.
 */
package com.ixrevan.sns.internal.features.presentation.geo

import kotlinx.coroutines.flow.FlowCollector

internal class MappingFlowCollector(private val downstream: FlowCollector<InfoPage>, private val mapper: InfoPanel) :
    FlowCollector<ButtonsPanel?> {

    override suspend fun emit(value: ButtonsPanel?) = downstream.emit(InfoPage(mapper, value))
}
