/*
 * Decides whether each kind of form item currently holds an acceptable value, reading values
 * through a FieldValueProvider and applying the rules from the item's remote field. The main
 * isValid switch sends simple inputs to FieldValidator, checks selection, phone, radio,
 * multi-select, text and file items inline, and treats purely visual items as always valid. File
 * items go on to the count check in FileField.isValid. The phone helpers build hidden internal
 * items whose values are looked up through the same provider. resolveErrorMessage maps a
 * FieldError code to a configured message.
 */
package com.ixrevan.sns.core.presentation.form.model

import com.ixrevan.sns.core.presentation.form.FieldValueProvider
import com.ixrevan.sns.internal.core.presentation.form.FieldErrorMessages
import com.ixrevan.sns.internal.core.presentation.form.FieldId
import com.ixrevan.sns.internal.core.presentation.form.model.ActionFormItem
import com.ixrevan.sns.internal.core.presentation.form.model.BoolFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.CalendarFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.CountryFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.DateTimeFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.FieldError
import com.ixrevan.sns.internal.core.presentation.form.model.FieldValidator
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.FileField
import com.ixrevan.sns.internal.core.presentation.form.model.HeaderFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.ImageFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.InfoFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.InternalFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.MaskedFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.MultiSelectField
import com.ixrevan.sns.internal.core.presentation.form.model.MultipleCountryFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.PhoneFieldModel
import com.ixrevan.sns.internal.core.presentation.form.model.RadioFieldModel
import com.ixrevan.sns.internal.core.presentation.form.model.SelectionFieldModel
import com.ixrevan.sns.internal.core.presentation.form.model.SpacerFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.SubtitleFieldModel
import com.ixrevan.sns.internal.core.presentation.form.model.DescriptionItem
import com.ixrevan.sns.internal.core.presentation.form.model.TextAreaFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.TextField
import com.ixrevan.sns.internal.core.presentation.form.model.TitleFieldItem
import com.ixrevan.sns.internal.core.presentation.widget.autocompletePhone.util.PhoneNumberUtils
import com.ixrevan.sns.internal.core.presentation.util.ValueFormatHelper
import com.ixrevan.sns.internal.features.data.model.common.DecimalFieldValue
import com.ixrevan.sns.internal.features.data.model.common.FieldValue
import com.ixrevan.sns.internal.features.data.model.common.IntFieldValue
import com.ixrevan.sns.internal.features.data.model.common.NonNumericFieldValue
import com.ixrevan.sns.internal.features.data.model.common.remote.NumberValue
import com.ixrevan.sns.internal.features.data.model.common.remote.PhoneNumberFormatter
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RemoteField

/**
 * The when covers every listed FieldViewModel subtype, and each branch returns true only when that
 * item has no error.
 */
internal fun FieldViewModel.isValid(formValues: FieldValueProvider): Boolean {
    return when (this) {
        is MaskedFieldItem,
        is TextAreaFieldItem,
        is BoolFieldItem,
        is CalendarFieldItem,
        is DateTimeFieldItem,
        is CountryFieldItem -> FieldValidator.validate(
            remoteField(),
            formValues.valueFor(this)
        ) == null
        is MultipleCountryFieldItem -> formValues.valuesFor(this).let {
            // A multi-country item passes if it is not required or has at least one value.
            field.isRequired != true || it.isNullOrEmpty().not()
        }
        is SelectionFieldModel -> {
            val value = formValues.valueFor(this)
            val selectItems = field.options.orEmpty()
            val errorCode = when {
                field.isRequired == true && value.isNullOrBlank() -> FieldError.REQUIRED
                // A non-blank value must match the value of one of the options when options exist.
                // For example, with options "a" and "b", the value "c" gives NOT_VALID, while with
                // no options any value passes.
                selectItems.isNotEmpty() && !value.isNullOrBlank() && selectItems.none { item -> item.value == value } -> FieldError.NOT_VALID
                else -> null
            }
            errorCode == null
        }
        is PhoneFieldModel -> {
            // The country code is stored in a separate internal item built from this phone item,
            // so it is read through that item rather than this one.
            val countryCode = formValues.valueFor(this.createCountryCodeField())
            // A missing number becomes an empty string so the formatter and validator always get a
            // non-null input.
            val number = formValues.valueFor(this) ?: ""
            val formatPhoneNumber = PhoneNumberFormatter.format(countryCode, number)
            val isRequired = field.isRequired == true
            val isRequiredError = isRequired && formatPhoneNumber.isBlank()
            // The check fails if FieldValidator rejects the formatted number, or if
            // PhoneNumberUtils rejects the raw number while the formatted one is not blank.
            val isValidationError =
                FieldValidator.validate(field, formatPhoneNumber) != null || (!PhoneNumberUtils.isValid(
                    number
                ) && !formatPhoneNumber.isBlank())
            !(isRequiredError || isValidationError)
        }
        is RadioFieldModel -> {
            val value = formValues.valueFor(this)
            // A radio item passes if it is not required or has a non-empty value.
            field.isRequired != true || value.isNullOrEmpty().not()
        }
        is MultiSelectField -> {
            val value = formValues.valuesFor(this)
            field.isRequired != true || value.isNullOrEmpty().not()
        }
        is TextField -> {
            (field.isRequired != true || formValues.valueFor(this) != null) &&
                    errorMessage == null
        }
        is FileField -> isValid(formValues) && errorMessage.isNullOrEmpty()
        is SubtitleFieldModel,
        is InternalFieldItem,
        is SpacerFieldItem,
        is ImageFieldItem,
        is HeaderFieldItem,
        is InfoFieldItem,
        is TitleFieldItem,
        is ActionFormItem,
        is DescriptionItem -> true
    }
}

/**
 * Checks the number of attached files against the field's minimum, parsed from the min string with
 * FieldValue.parse.
 */
internal fun FileField.isValid(formValues: FieldValueProvider): Boolean {
    val values = formValues.valuesFor(this).orEmpty()
    val isEmptyItems = values.isEmpty()
    // A required field is always count-checked. An optional field is checked only when it has
    // files and its min parses to a number above zero; otherwise it passes.
    val isCountChecked = when {
        field.isRequired == true -> true
        !isEmptyItems -> when (val minCount = FieldValue.parse(field.min)) {
            is IntFieldValue -> minCount.number.value.toInt() > 0
            is DecimalFieldValue -> minCount.value > 0.0
            else -> false
        }

        else -> false
    }
    // a required field without a numeric minimum needs at least one file
    val min = when (val minCount = FieldValue.parse(field.min)) {
        is NonNumericFieldValue -> if (field.isRequired == true) IntFieldValue(NumberValue(1.0, minCount.source)) else minCount
        else -> minCount
    }
    // The file count is turned into a string and matched against the minimum by ValueFormatHelper.
    // For example, an optional field with 2 files and an integer min of 3 is checked through
    // matches(3, "2").
    return !isCountChecked || ValueFormatHelper.matches(min, values.size.toString())
}

/**
 * A missing name or remote id becomes an empty string in the FieldId.
 */
internal fun FieldViewModel.toFieldId(): FieldId = FieldId(name() ?: "", remoteField().id ?: "")

/**
 * Both phone helpers use the phone field id plus a suffix as the item id and "internal." plus
 * idDoc as the value. Only this one is read back during validation.
 */
internal fun PhoneFieldModel.createCountryCodeField(): InternalFieldItem {
    val fullCode = "internal.$idDoc"
    val countryCodeField = RemoteField("${field.id}.countryCode", null, null, "text", false)
    return InternalFieldItem(remoteField = countryCodeField, value = fullCode)
}

internal fun PhoneFieldModel.createCountryPhoneCodeField(): InternalFieldItem {
    val fullCode = "internal.$idDoc"
    val countryCodeField = RemoteField("${field.id}.countryPhoneCode", null, null, "text", false)
    return InternalFieldItem(remoteField = countryCodeField, value = fullCode)
}

/**
 * When messages is null, the result is null for every code.
 */
internal fun resolveErrorMessage(
    code: FieldError,
    messages: FieldErrorMessages?
): String? =
    when (code) {
        FieldError.REQUIRED -> messages?.required
        FieldError.NOT_VALID -> messages?.notValid
    }
