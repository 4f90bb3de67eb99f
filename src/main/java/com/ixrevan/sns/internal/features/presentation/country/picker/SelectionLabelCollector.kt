/*
 * Turns a selection count into label text from the dialog's dynamic data. A count of zero or below
 * gives the select-nothing text; a count of 3 gives the multiple text with {count} replaced by
 * "3". Null is emitted when loadDynamicData returns null.
 */
package com.ixrevan.sns.internal.features.presentation.country.picker

import kotlinx.coroutines.flow.FlowCollector

internal class SelectionLabelCollector(
    private val collector: FlowCollector<String?>,
    private val dialog: CountryPickerDialog
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        collector.emit(
            if (value <= 0) {
                dialog.loadDynamicData()?.getString("sns_countries_action_selectNothing")
            } else {
                dialog.loadDynamicData()?.getString("sns_countries_action_selectMultiple")?.replace("{count}","$value")
            }
        )
    }
}
