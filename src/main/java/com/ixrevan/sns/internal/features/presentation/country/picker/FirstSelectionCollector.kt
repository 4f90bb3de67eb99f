/*
 * Adapts a selection-set collector to a single-item collector by forwarding the set's first
 * element in iteration order, or null when the set is empty.
 */
package com.ixrevan.sns.internal.features.presentation.country.picker

import com.ixrevan.sns.internal.features.presentation.country.CountryItem
import kotlinx.coroutines.flow.FlowCollector

internal class FirstSelectionCollector(
    private val collector: FlowCollector<CountryItem?>,
) : FlowCollector<Set<CountryItem>> {
    override suspend fun emit(value: Set<CountryItem>) {
        collector.emit(value.firstOrNull())
    }
}
