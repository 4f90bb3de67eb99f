/*
 * Single-choice picker logic: once the dialog hands over its adapter, the first non-empty
 * selection is reported to the listener and the dialog closes. The submit action does nothing, and
 * the submit text flow emits only null.
 */
package com.ixrevan.sns.internal.features.presentation.country.picker

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class SingleSelectPresenter(
    val dialog: CountryPickerDialog,
    val presenterHost: DismissListener?
) : CountryPickerContract {

    override fun getConfig() = PickerConfig(
        false
    )

    override fun loadCountries() {}

    val selectedItems = MutableStateFlow<CountryListAdapter?>(null)

    override fun observeCountries(): Flow<CharSequence?> {
        return flowOf(null)
    }

    /**
     * Started eagerly in the dialog's scope and empty until an adapter arrives; flatMapLatest
     * follows only the newest adapter's selection.
     */
    val items = selectedItems.filterNotNull().flatMapLatest { it.selectionFlow }.stateIn(dialog.lifecycleScope, SharingStarted.Eagerly, emptySet())

    override fun setAdapter(adapter: CountryListAdapter) {
        dialog.lifecycleScope.launch {
            selectedItems.value = adapter
            items.collect {
                // Empty selections, including the initial empty set, are skipped, so nothing is
                // reported before the first click.
                if (it.isEmpty()) {
                    return@collect
                }
                presenterHost?.onItemSelected(it.first())
                dialog.dismissAllowingStateLoss()
            }
        }
    }

}
