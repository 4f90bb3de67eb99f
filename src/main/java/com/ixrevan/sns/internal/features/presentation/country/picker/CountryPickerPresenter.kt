/*
 * Backs a country picker dialog. setAdapter hands an adapter to selectionFlow, and countries
 * mirrors that adapter's own selection set. observeCountries wraps countries into a String?
 * stream, and loadCountries passes the current set to the cancel listener and closes the dialog.
 */
package com.ixrevan.sns.internal.features.presentation.country.picker

import androidx.lifecycle.lifecycleScope

import com.ixrevan.sns.internal.features.presentation.country.CountryItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

internal class CountryPickerPresenter(
    private val dialog: CountryPickerDialog,
    private val listener: CancelListener?,
) : CountryPickerContract {

    override fun getConfig() = PickerConfig(
        true,
    )

    /**
     * Null until setAdapter runs; filterNotNull below keeps countries at its empty initial value
     * until then.
     */
    private val selectionFlow = MutableStateFlow<CountryListAdapter?>(null)

    // Follows the selection of the most recently attached adapter
    private val countries: StateFlow<Set<CountryItem>> = selectionFlow
        .filterNotNull()
        .transformLatest { emitAll(it.selectionFlow) }
        .stateIn(dialog.lifecycleScope, SharingStarted.Eagerly, emptySet())

    override fun setAdapter(adapter: CountryListAdapter) {
        dialog.lifecycleScope.launch {
            selectionFlow.emit(adapter)
        }
    }

    override fun observeCountries(): Flow<String?> {
        return CountryPickerFlow(CountryFlow(countries), dialog)
    }

    override fun loadCountries() {
        // If no adapter was set yet, or nothing is selected, the listener receives an empty list.
        listener?.onItemsSelected(countries.value.toList())
        dialog.dismiss()
    }

}
