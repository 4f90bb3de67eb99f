/*
 * Tells DiffUtil that items with the same id are one entry, and that an entry has changed when its
 * id or label differs, by data class equality.
 */
package com.ixrevan.sns.internal.features.presentation.simplepicker

import androidx.recyclerview.widget.DiffUtil

internal class SimplePickerDiffCallback: DiffUtil.ItemCallback<SimplePickerItem>() {
    override fun areItemsTheSame(oldItem: SimplePickerItem, newItem: SimplePickerItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: SimplePickerItem, newItem: SimplePickerItem): Boolean {
        return oldItem == newItem
    }

}
