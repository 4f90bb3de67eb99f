/*
 * Tells RecyclerView's DiffUtil how two snapshots of form items relate. Two items count as the
 * same row when both their remote field id and their name match. Their content is then compared
 * either through FieldDiffHelper, for items with a payload, or by plain equality.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter

import androidx.recyclerview.widget.DiffUtil
import com.ixrevan.sns.internal.core.presentation.form.model.FieldDiffHelper
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel

/**
 * Callback to manage diff in list data.
 */
internal class FormItemDiffCallback(
    private val oldItems: List<FieldViewModel>,
    private val newItems: List<FieldViewModel>,
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        // Both the id and the name must match, so items that share an id but have different names
        // are treated as different rows.
        return oldItem.remoteField().id == newItem.remoteField().id &&
                oldItem.name() == newItem.name()
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        // Only the old item's payload is checked to pick the comparison strategy.
        val hasPayload = oldItem.payload() != null
        return when {
            // items with a payload are compared by their diff content only
            hasPayload -> FieldDiffHelper.contentOf(oldItem, null) ==
                    FieldDiffHelper.contentOf(newItem, null)
            else -> oldItem == newItem
        }
    }
}
