package com.ixrevan.sns.internal.features.presentation.preview.applicantdata

import com.ixrevan.sns.internal.core.presentation.form.model.BoolFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.CalendarFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.CountryFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.HeaderFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.MaskedFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.PhoneFieldModel
import com.ixrevan.sns.internal.features.data.model.common.ApplicantDataField
import com.ixrevan.sns.internal.features.data.model.common.PhoneFieldMarker
import com.ixrevan.sns.internal.features.data.model.common.TinIdValue
import com.ixrevan.sns.internal.features.data.model.common.TinIndexValue
import com.ixrevan.sns.internal.features.data.model.common.TinMarker
import com.ixrevan.sns.internal.features.data.model.common.remote.AgreementItem
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RemoteField
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import com.ixrevan.sns.internal.features.presentation.utils.ValidationError

/**
 * Turns the step's fields into the form's rows, and adds and removes tax-number entries.
 */
internal class ApplicantDataFieldsHelper {

    /**
     * The step's fields with their markers; the tax-number field is followed by its first entry.
     */
    fun fieldsOf(fields: List<ApplicantDataField>): List<Any> = buildList {
        fields.forEach { field ->
            when (field.name) {
                "tin" -> {
                    add(field.copy(marker = TinMarker))
                    insertTin(this, 0, size)
                }
                "phone" -> add(field.copy(marker = PhoneFieldMarker))
                else -> add(field)
            }
        }
    }

    /** Puts entry [index] (its country and number) at [afterIndex]. */
    fun insertTin(items: MutableList<Any>, index: Int, afterIndex: Int) {
        val required = items.filterIsInstance<ApplicantDataField>().any { it.marker == TinMarker && it.isRequired }
        val country = TinIndexValue(index)
        val number = TinIdValue(index)
        items.add(afterIndex, ApplicantDataField(country.key, required, country))
        items.add(afterIndex + 1, ApplicantDataField(number.key, required, number))
    }

    /** The names under which the agreements' acceptance is kept. */
    fun agreementKeys(agreements: List<AgreementItem>): List<String> =
        agreements.mapNotNull { it.content?.code?.let { code -> "agreement.$code" } }

    /**
     * The rows: a field each (by its kind), a remove action after each tax-number entry and an add
     * action after the last, then a box for each agreement; refused fields carry their error.
     */
    fun toRows(
        items: List<Any>,
        agreements: List<AgreementItem>,
        strings: LocalizedStrings?,
        countries: Map<String, String>,
        countryCode: String?,
        errors: List<ValidationError>?,
    ): List<FieldViewModel> {
        val messages = errors.orEmpty().associate { it.field.name to it.message }
        val tinEntries = items.count { (it as? ApplicantDataField)?.marker is TinIdValue }
        val rows = ArrayList<FieldViewModel>()
        val fields = items.filterIsInstance<ApplicantDataField>()
        fields.forEachIndexed { position, field ->
            val remote = RemoteField(id = field.name, label = label(field, strings), isRequired = field.isRequired)
            val marker = field.marker
            rows += when {
                marker == TinMarker -> HeaderFieldItem(remote, PAGE)
                marker == PhoneFieldMarker -> PhoneFieldModel(remote, PAGE, countries = countries, countryCode = countryCode, idDoc = field.name)
                marker is TinIndexValue || field.name in COUNTRY_FIELDS -> CountryFieldItem(remote, PAGE, countries)
                field.name in DATE_FIELDS -> CalendarFieldItem(remote, PAGE, pastOnly = true)
                else -> MaskedFieldItem(remote, PAGE)
            }.also { it.error = messages[field.name] }
            if (marker is TinIdValue) {
                if (tinEntries > 1 || fields.none { it.marker == TinMarker && it.isRequired }) {
                    rows += TaxInfoFormItems.createRemoveTinItem(marker.index, "tin_${marker.index}", strings ?: NO_STRINGS)
                }
                if (fields.drop(position + 1).none { it.marker is TinIdValue }) {
                    rows += TaxInfoFormItems.createAddTinItem(strings ?: NO_STRINGS, "tin")
                }
            }
        }
        agreements.forEach { agreement ->
            val key = agreement.content?.code?.let { "agreement.$it" } ?: return@forEach
            rows += BoolFieldItem(RemoteField(id = key, label = agreement.content.title, isRequired = true), PAGE)
                .also { it.error = messages[key] }
        }
        return rows
    }

    private fun label(field: ApplicantDataField, strings: LocalizedStrings?): String {
        val key = when (val marker = field.marker) {
            is TinIndexValue -> "tin.country"
            is TinIdValue -> "tin.number"
            else -> field.name
        }
        return strings?.getString("sns_data_field_$key") ?: key
    }

    companion object {
        const val PAGE = "appdata"
        private val COUNTRY_FIELDS = setOf("country", "nationality", "countryOfBirth")
        private val DATE_FIELDS = setOf("dob")
        private val NO_STRINGS = LocalizedStrings()
    }
}
