/*
 * Tells DiffUtil that two rows are the same entry when their codes match, and that they are
 * unchanged only when code and name are both equal.
 */
package com.ixrevan.sns.internal.features.presentation.country.picker

import androidx.recyclerview.widget.DiffUtil
import com.ixrevan.sns.internal.features.presentation.country.CountryItem

internal class CountryItemCallback : DiffUtil.ItemCallback<CountryItem>() {

    override fun areItemsTheSame(oldItem: CountryItem, newItem: CountryItem): Boolean =
        oldItem.code == newItem.code

    override fun areContentsTheSame(oldItem: CountryItem, newItem: CountryItem): Boolean =
        oldItem == newItem

}
