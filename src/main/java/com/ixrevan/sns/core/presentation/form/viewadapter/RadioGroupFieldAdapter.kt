/*
 * Turns a radio-field model into the entries of a radio-group view and reports a user's selection
 * to the form callback only when the field's value passes a check. bindFieldValue is the entry
 * point from the base binder: it casts the view and item and hands them to bindItems. bindItems
 * first fills the view's entries, then installs a selection listener. The listener re-reads the
 * current value through FieldValues and picks a check by the runtime type of the model.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter

import com.ixrevan.sns.core.presentation.form.FieldValueProvider
import com.ixrevan.sns.core.presentation.form.FieldValues
import com.ixrevan.sns.core.presentation.form.FormCallback
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataFileFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataPhoneFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataRadioGroupView
import com.ixrevan.sns.internal.core.presentation.form.model.ActionFormItem
import com.ixrevan.sns.internal.core.presentation.form.model.BoolFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.CalendarFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.CountryFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.DateTimeFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.FieldError
import com.ixrevan.sns.internal.core.presentation.form.model.FieldValidator
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.FileField
import com.ixrevan.sns.internal.core.presentation.form.model.HeaderFormItem
import com.ixrevan.sns.internal.core.presentation.form.model.HintFormItem
import com.ixrevan.sns.internal.core.presentation.form.model.ImageFormItem
import com.ixrevan.sns.internal.core.presentation.form.model.InfoFormItem
import com.ixrevan.sns.internal.core.presentation.form.model.MaskedFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.MultiSelectField
import com.ixrevan.sns.internal.core.presentation.form.model.MultipleCountryFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.PhoneFieldModel
import com.ixrevan.sns.internal.core.presentation.form.model.ProgressFormItem
import com.ixrevan.sns.internal.core.presentation.form.model.RadioFieldModel
import com.ixrevan.sns.internal.core.presentation.form.model.SelectionFieldModel
import com.ixrevan.sns.internal.core.presentation.form.model.SpacerFormItem
import com.ixrevan.sns.internal.core.presentation.form.model.SubtitleFieldModel
import com.ixrevan.sns.internal.core.presentation.form.model.TextAreaFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.TextField
import com.ixrevan.sns.internal.core.presentation.form.model.TitleFieldItem
import com.ixrevan.sns.internal.features.data.model.common.DecimalFieldValue
import com.ixrevan.sns.internal.features.data.model.common.DataEntry
import com.ixrevan.sns.internal.features.data.model.common.FieldValue
import com.ixrevan.sns.internal.features.data.model.common.IntFieldValue
import com.ixrevan.sns.internal.core.presentation.util.ValueFormatHelper

internal class RadioGroupFieldAdapter(
    view: SNSApplicantDataRadioGroupView,
    val callback: FormCallback?,
    valueProvider: FieldValueProvider
) : ApplicantDataFieldBinder(view, callback, valueProvider) {

    /**
     * Each call replaces the view's entries and its selection listener, so binding the same view
     * again leaves only the latest model's listener active.
     */
    fun bindItems(view: SNSApplicantDataRadioGroupView, fieldModel: RadioFieldModel) {
        // An option missing a value or title falls back to its index as a string. For example,
        // options {value=null, title="Yes"} and {value="n", title=null} become entries ("0","Yes")
        // and ("n","1"). A null options list clears the view to no entries.
        view.setItems(fieldModel.field.options?.mapIndexed { index, item ->
            DataEntry(
                value = item.value ?: index.toString(),
                label = item.title ?: index.toString(),
                hint = item.description
            )
        } ?: emptyList())
        view.setOnSelectionChanged { s ->
            // The callback is notified only when the field's current value passes its checks
            val isValid = when (val item: FieldViewModel = fieldModel) {
                is TextField, is TextAreaFieldItem, is CalendarFieldItem, is CountryFieldItem,
                is DateTimeFieldItem, is BoolFieldItem, is MaskedFieldItem ->
                    FieldValidator.validate(item.field, FieldValues.getValue(view, item)) == null
                is PhoneFieldModel -> {
                    val phoneView = view as SNSApplicantDataPhoneFieldView
                    val error = FieldValidator.validate(item.field, phoneView.purePhoneNumber)
                        ?: if (phoneView.isValid() || phoneView.purePhoneNumber.isBlank()) null else FieldError.NOT_VALID
                    !(item.field.isRequired == true && phoneView.purePhoneNumber.isBlank() || error != null)
                }
                is RadioFieldModel -> {
                    val value = FieldValues.getValue(view, item)
                    // A null isRequired counts as not required. A required field fails on both a
                    // null and an empty-string value.
                    item.field.isRequired != true || !value.isNullOrEmpty()
                }
                is MultiSelectField -> {
                    val values = FieldValues.getValues(view, item)
                    item.field.isRequired != true || !values.isNullOrEmpty()
                }
                is SelectionFieldModel -> {
                    val value = FieldValues.getValue(view, item)
                    // Only null fails here, so an empty-string selection still passes when
                    // required.
                    item.field.isRequired != true || value != null
                }
                is FileField -> {
                    val values = FieldValues.getValues(view, item) ?: emptyList()
                    val isEmpty = (view as SNSApplicantDataFileFieldView).files.isEmpty()
                    // The field's format is parsed as a count limit. For example, "3" giving
                    // IntFieldValue 3 yields hasLimit true, while a limit of 0 or below yields
                    // false.
                    val limit = FieldValue.parse(item.field.format)
                    val hasLimit = limit != null &&
                        (limit is IntFieldValue && limit.value.toInt() > 0 || limit is DecimalFieldValue && limit.value > 0.0)
                    // An optional field passes when it has no files or no positive limit. In every
                    // other case the number of values, as a string, must satisfy
                    // ValueFormatHelper.matches against the parsed format. Emptiness is read from
                    // the view's files, but the count comes from FieldValues.
                    item.field.isRequired != true && (isEmpty || !hasLimit) ||
                        ValueFormatHelper.matches(FieldValue.parse(item.field.format), values.size.toString())
                }
                is ActionFormItem, is HeaderFormItem, is HintFormItem, is ImageFormItem, is InfoFormItem,
                is MultipleCountryFieldItem, is ProgressFormItem, is SpacerFormItem, is SubtitleFieldModel,
                is TitleFieldItem -> true
            }
            // A selection that fails its check is dropped without notice, and with a null callback
            // nothing is reported either way.
            if (isValid) {
                callback?.onValueChanged(fieldModel, s)
            }
        }
    }

    /**
     * Throws ClassCastException if the base binder passes any view other than a radio-group view
     * or any model other than a RadioFieldModel.
     */
    override fun bindFieldValue(view: SNSApplicantDataBaseFieldView, item: FieldViewModel, position: Int) {
        bindItems(view as SNSApplicantDataRadioGroupView, item as RadioFieldModel)
    }

}
