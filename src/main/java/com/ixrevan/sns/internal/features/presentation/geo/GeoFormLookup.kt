package com.ixrevan.sns.internal.features.presentation.geo

import com.ixrevan.sns.internal.core.presentation.form.FormDataSource

/**
 * FormDataSource implementation that resolves field values from the geo view model state.
 */
class GeoFormLookup(
    private val viewModel: GeoViewModel
) : FormDataSource {

    override fun resolveValue(fieldName: String?, formDefId: String?): String? {
        val fields = viewModel.fieldValues
        // Matches on the form definition id only; fieldName is ignored and the first match wins.
        val matched = fields.firstOrNull { it.field.documentRef?.id() == formDefId }
        return matched?.value
    }

    /**
     * No field ever offers options.
     */
    override fun findOptions(fieldName: String?, formDefId: String?): List<String>? {
        return null
    }
}
