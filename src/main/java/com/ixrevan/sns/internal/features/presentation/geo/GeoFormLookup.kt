package com.ixrevan.sns.internal.features.presentation.geo

import com.ixrevan.sns.internal.core.presentation.form.FormDataSource

/**
 * FormDataSource implementation that resolves field values from the geo view model state.
 */
internal class GeoFormLookup(
    private val viewModel: GeoViewModel
) : FormDataSource {

    override fun getValue(section: String, key: String): String? {
        val fields = viewModel.fields
        // Matches on the field's key only; the section is ignored and the first match wins.
        val matched = fields.firstOrNull { it.field.documentRef.id() == key }
        return matched?.value
    }

    /**
     * No field ever offers options.
     */
    override fun getValues(section: String, key: String): List<String>? {
        return null
    }
}
