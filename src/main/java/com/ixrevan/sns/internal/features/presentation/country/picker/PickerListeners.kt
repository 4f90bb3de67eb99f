package com.ixrevan.sns.internal.features.presentation.country.picker

import com.ixrevan.sns.internal.features.presentation.country.CountryItem

/** What the single-selection country picker tells its opener. */
interface DismissListener {
    fun onItemSelected(item: CountryItem)

    fun onDismiss()
}

/** What the multi-selection country picker tells its opener: the confirmed selection. */
interface CancelListener {
    fun onItemsSelected(items: List<CountryItem>)

    fun onDismiss()
}
