package com.ixrevan.sns.internal.features.presentation.country.picker

import com.ixrevan.sns.internal.features.presentation.country.CountryItem

/**
 * A tap on a country row: the country goes into the adapter's selection, or out of it when it was
 * in, and the selection flow publishes the new set.
 */
internal class SelectionToggle(private val adapter: CountryListAdapter) : (CountryItem) -> Unit {
    override fun invoke(item: CountryItem) {
        val selection = adapter.selection
        adapter.selection = if (item in selection) selection - item else selection + item
        adapter.selectionState.value = adapter.selection
    }
}
