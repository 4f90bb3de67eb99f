/*
 * Turns each restriction DTO in a flow into its reason string and passes it to the wrapped
 * collector, sending "unknown" when the DTO or its reason is null.
 */
package com.ixrevan.sns.internal.features.presentation.restrictions

import com.ixrevan.sns.internal.features.data.model.common.remote.response.RestrictionDto
import kotlinx.coroutines.flow.FlowCollector

internal class ReasonMappingCollector(
    private val collector: FlowCollector<String>,
    @Suppress("UNUSED_PARAMETER")
    viewModel: RestrictionsViewModel
) : FlowCollector<RestrictionDto?> {

    override suspend fun emit(value: RestrictionDto?) {
        val reason = value?.reason ?: "unknown"
        collector.emit(reason)
    }
}
