/*
 * Filters a stream of selection sets, forwarding each non-empty set unchanged and dropping empty
 * ones, so the wrapped collector never sees an empty selection.
 */
package com.ixrevan.sns.internal.features.presentation.country.picker

import com.ixrevan.sns.internal.features.presentation.country.CountryItem
import kotlinx.coroutines.flow.FlowCollector

internal class NonEmptySelectionCollector(
    private val collector: FlowCollector<Set<CountryItem>>,
) : FlowCollector<Set<CountryItem>> {
    override suspend fun emit(value: Set<CountryItem>) {
        if (value.isNotEmpty()) {
            collector.emit(value)
        }
    }
}
