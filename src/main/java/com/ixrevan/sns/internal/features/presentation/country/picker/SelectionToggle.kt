/*
 * Shows the country list in a RecyclerView, sorted by name unless sortAtoZ is false, and keeps a
 * set of selected countries. Each click on a row toggles that country in selection and pushes the
 * new set into selectionState, whose read-only selectionFlow lets presenters react to it. Row ids
 * come from the hash of the country code.
 */
package com.ixrevan.sns.internal.features.presentation.country.picker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.ixrevan.sns.R
import com.ixrevan.sns.internal.features.presentation.country.CountryItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class CountryListAdapter(
    data: List<CountryItem>,
    initialSelected: Set<CountryItem> = emptySet(),
    val sortAtoZ: Boolean = true,
    val showCheckboxes: Boolean = true,
) : ListAdapter<CountryItem, CountryViewHolder>(CountryItemCallback()) {

    val selectionState = MutableStateFlow(initialSelected)
    val selectionFlow = selectionState.asStateFlow()
    /**
     * Here submitList goes through the override below, so the initial data is sorted too.
     */
    init {
        setHasStableIds(true)
        submitList(data)
    }

    var selection: Set<CountryItem> = initialSelected
        private set

    private val itemClicked: (CountryItem) -> Unit = ::onItemClicked

    // Toggles the clicked item in the current selection and publishes the new selection.
    private fun onItemClicked(item: CountryItem) {
        selection = if (selection.contains(item)) selection - item else selection + item
        selectionState.value = selection
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CountryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.sns_item_country, parent, false)
        return CountryViewHolder(view, onItemClick = itemClicked, showCheckboxes = showCheckboxes)
    }

    override fun getItemId(position: Int): Long {
        val item = getItem(position) ?: return 0L
        return item.code.hashCode().toLong()
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val item = getItem(position) ?: return
        // Each bind calls onRecycle first and then marks the row by whether selection contains the
        // item.
        holder.onRecycle(item)
        when {
            selection.contains(item) -> holder.onCountrySelected(item)
            else -> holder.onCountryUnselected(item)
        }
    }

    override fun submitList(list: List<CountryItem>?) {
        // sortedBy is stable, so entries with the same name keep their order, and a null list
        // passes through unsorted.
        super.submitList(if (sortAtoZ) list?.sortedBy { it.name } else list)
    }

}
