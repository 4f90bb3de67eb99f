/*
 * Adapts a collector of country picker dialog states so it can take country lists: each emitted
 * list is wrapped in a new CountryPickerDialogState and forwarded downstream.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

import com.ixrevan.sns.internal.features.domain.CountryData
import kotlinx.coroutines.flow.FlowCollector

internal class ListWrappingCollector(
    private val downstream: FlowCollector<CountryPickerDialogState>
) : FlowCollector<List<CountryData>> {
    override suspend fun emit(value: List<CountryData>) {
        // An empty list is still wrapped and forwarded.
        downstream.emit(CountryPickerDialogState(countries = value))
    }
}
