package com.ixrevan.sns.internal.features.presentation.utils

import com.ixrevan.sns.internal.features.data.model.common.ApplicantDataField
import com.ixrevan.sns.internal.features.data.model.common.PhoneFieldMarker
import com.ixrevan.sns.internal.features.data.model.common.TinMarker
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings

/**
 * A field of the applicant-data step that can't be saved as it is, with the text to show under it.
 */
internal data class ValidationError(val field: ApplicantDataField, val message: String?)

internal object ApplicantDataValidator {
    private const val STR_REQUIRED = "sns_data_error_fieldIsRequired"
    private const val STR_PHONE = "sns_data_error_phoneIsInvalid"

    /**
     * Null when every field may be saved; else the refused fields: a required field (or agreement
     * of [agreementKeys]) left empty, or a phone number that isn't valid ([phoneValid] false).
     * [countryCode], [docTypes] and [minMaxLimitation] are the step's country, document types and
     * whether the level sets the limits; the fields of this step don't depend on them.
     */
    fun validate(
        items: List<Any>,
        strings: LocalizedStrings?,
        countryCode: String?,
        docTypes: List<String>,
        minMaxLimitation: Boolean,
        phoneValid: Boolean?,
        fieldValues: Map<String, String?>,
        agreementKeys: List<String>,
    ): List<ValidationError>? {
        val errors = ArrayList<ValidationError>()
        // The tax-number field only heads its entries, which carry the values.
        items.filterIsInstance<ApplicantDataField>().filter { it.marker != TinMarker }.forEach { field ->
            val value = fieldValues[field.name]
            when {
                field.isRequired && value.isNullOrBlank() -> errors += ValidationError(field, strings?.getString(STR_REQUIRED))
                field.marker == PhoneFieldMarker && phoneValid == false -> errors += ValidationError(field, strings?.getString(STR_PHONE))
            }
        }
        agreementKeys.filter { fieldValues[it]?.toBoolean() != true }.forEach {
            errors += ValidationError(ApplicantDataField(it, isRequired = true), strings?.getString(STR_REQUIRED))
        }
        return errors.takeIf { it.isNotEmpty() }
    }
}
