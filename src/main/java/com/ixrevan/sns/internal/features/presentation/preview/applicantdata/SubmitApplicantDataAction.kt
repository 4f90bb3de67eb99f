/*
 * Validates the entered field values and agreements, then either rebuilds the form with the errors
 * or clears errors and saves. Nothing happens while agreements or items are still null. Phone
 * validity is checked only when a phone-marked field is present.
 */
package com.ixrevan.sns.internal.features.presentation.preview.applicantdata

import com.ixrevan.sns.internal.core.presentation.widget.autocompletePhone.util.PhoneNumberUtils
import com.ixrevan.sns.internal.features.data.model.common.ApplicantDataField
import com.ixrevan.sns.internal.features.data.model.common.PhoneFieldMarker
import com.ixrevan.sns.internal.features.presentation.utils.ApplicantDataValidator

internal suspend fun ApplicantDataViewModel.submitApplicantData() {
    val agreements = agreements ?: return
    val items = items ?: return
    // Stays null when no phone-marked field exists or no "phone" value is entered, so the
    // validator gets no phone verdict.
    val phoneValid = items.find { (it as? ApplicantDataField)?.marker == PhoneFieldMarker }?.let { fieldValues()["phone"]?.let(PhoneNumberUtils::isValid) }
    val validationError = fieldsHelper.agreementKeys(agreements).let { agreementKeys ->
        ApplicantDataValidator.validate(
            items = items,
            strings = getStrings(),
            countryCode = countryCode,
            docTypes = documentTypes,
            minMaxLimitation = isRemote,
            phoneValid = phoneValid,
            fieldValues = fieldValues(),
            agreementKeys = agreementKeys
        )
    }
    if (validationError != null) {
        AppDataLogger.logDebug("submitApplicantData: errors=${validationError.size}")
        for (error in validationError) {
            AppDataLogger.logDebug("submitApplicantData: invalid field value=${error.field.value()}")
        }
        // Rebuilds the items with these errors attached so they show on the form instead of
        // saving.
        loadItems(validationError)
    } else {
        // Errors are cleared before saving so messages from an earlier failed attempt do not
        // remain.
        updateState { it.copy(errors = emptyList()) }
        saveApplicantData(agreements, items)
    }
}
