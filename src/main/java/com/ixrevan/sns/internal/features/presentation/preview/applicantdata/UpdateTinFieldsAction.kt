/*
 * Adds or removes TIN field groups depending on the model's action, then rebuilds the items.
 * Adding numbers the new group one above the highest TIN index and inserts it after the last
 * TIN-related field. Removing drops both fields with the given index and their values, unless a
 * required TIN has at most one group. Other actions do nothing.
 */
package com.ixrevan.sns.internal.features.presentation.preview.applicantdata

import com.ixrevan.sns.internal.core.presentation.form.model.FormFieldModel
import com.ixrevan.sns.internal.features.data.model.common.ApplicantDataField
import com.ixrevan.sns.internal.features.data.model.common.TinIdValue
import com.ixrevan.sns.internal.features.data.model.common.TinIndexValue
import com.ixrevan.sns.internal.features.data.model.common.TinMarker

internal suspend fun ApplicantDataViewModel.updateTinFields(model: FormFieldModel) {
    when (model.action) {
        "add_tin" -> {
            val items = this.items ?: return
            // Example: indices 0 and 2 give 3, and with no indexed markers numbering starts at 0.
            val nextTinNumber = items.filterIsInstance<ApplicantDataField>().mapNotNull {
                when (val marker = it.marker) {
                    is TinIdValue -> marker.index
                    is TinIndexValue -> marker.index
                    else -> null
                }
            }.maxOrNull()?.plus(1) ?: 0
            // Position right after the last TIN-related field, 0 if there is none
            val afterIndex = items.indexOfLast { (it as? ApplicantDataField)?.marker.let { marker -> marker == TinMarker || marker is TinIndexValue || marker is TinIdValue } } + 1
            val newItems = items.toMutableList().apply { fieldsHelper.insertTin(this, nextTinNumber, afterIndex) }
            this.items = newItems
            loadItems(null)
        }

        "remove_tin" -> {
            val items = this.items ?: return
            val fieldValues = fieldValues()
            // A missing or non-numeric value leaves items and values as they are, though they are
            // still reloaded.
            val removeTinIndex = model.value?.toIntOrNull()
            val (newItems, newFieldValues) = if (removeTinIndex != null) {
                val fieldsInfo = items.filterIsInstance<ApplicantDataField>()
                val tinField = fieldsInfo.find { it.marker == TinMarker }
                val tinNumbers = if (fieldsInfo.isNotEmpty()) {
                    // Only fields with an index marker are counted, not the id fields.
                    fieldsInfo.count { it.marker is TinIndexValue }
                } else {
                    0
                }
                // With a required TIN field and a count of 1 or less, the removal is skipped so
                // one group always remains.
                if (tinField != null && tinField.isRequired && tinNumbers <= 1) {
                    items to fieldValues
                } else {
                    val idMarker = TinIdValue(removeTinIndex)
                    val indexMarker = TinIndexValue(removeTinIndex)
                    val newItems = items.filterNot { it is ApplicantDataField && (it.marker == idMarker || it.marker == indexMarker) }
                    val newFieldValues = fieldValues.toMutableMap().apply {
                        // Values are keyed by marker key, so both entries of the removed group are
                        // dropped.
                        remove(idMarker.key)
                        remove(indexMarker.key)
                    }
                    newItems to newFieldValues
                }
            } else {
                items to fieldValues
            }
            this.items = newItems
            setFieldValues(newFieldValues)
            loadItems(null)
        }
    }
}
