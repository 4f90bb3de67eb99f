/*
 * When invoked, passes every ButtonsPanel from GeoViewModel.buildActionsFlow into the given
 * collector. That flow is built from the view model, the strings and the selected address, which
 * may be null.
 */
package com.ixrevan.sns.internal.features.presentation.geo

import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class EmitAllLambda(private val strings: LocalizedStrings, private val viewModel: GeoViewModel) :
    suspend (FlowCollector<ButtonsPanel>, Address?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<ButtonsPanel>, selAddr: Address?) {
        collector.emitAll(GeoViewModel.buildActionsFlow(viewModel, strings, selAddr))
    }
}
