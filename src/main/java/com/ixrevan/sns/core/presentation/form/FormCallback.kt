package com.ixrevan.sns.core.presentation.form

import android.view.View
import com.ixrevan.sns.core.presentation.form.viewutils.CalendarFormats
import com.ixrevan.sns.core.presentation.form.viewutils.DateFormats
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBoolFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataCalendarFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataDateTimeFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataFileFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataMultipleCountrySelectionFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataMutilselectFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataPhoneFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataRadioGroupView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataSelectionCountryFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataSelectionFieldView
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.FormFieldModel

/**
 * Hears a tap on a file field's "pick" button, with the view to anchor a menu to.
 */
interface FieldInteractionHost {
    fun onPickFileClick(field: FieldViewModel, anchorView: View)
}

/**
 * What the rows of a form report.
 */
interface FormCallback : FieldInteractionHost {
    fun onValuesChanged(field: FieldViewModel, values: List<String>)

    fun onValueChanged(field: FieldViewModel, value: String?)

    fun onFieldReset(field: FieldViewModel)

    fun onLinkClick(field: FieldViewModel, url: String?)

    fun onDeleteFileClick(field: FieldViewModel, url: String?)

    fun onFieldClick(field: FieldViewModel)

    fun onAction(field: FormFieldModel)
}

/**
 * The values that a form's rows show.
 */
interface FieldValueProvider {
    fun valueFor(field: FieldViewModel): String?

    fun valuesFor(field: FieldViewModel): List<String>?
}

/**
 * Reads the value that a row's view holds, as the form keeps it.
 */
object FieldValues {
    @JvmStatic
    fun getValue(view: SNSApplicantDataBaseFieldView, field: FieldViewModel): String? = when (view) {
        is SNSApplicantDataBoolFieldView -> view.isChecked.toString()
        is SNSApplicantDataCalendarFieldView -> view.selectedDate?.let { CalendarFormats.dateFormat.format(it) }
        is SNSApplicantDataDateTimeFieldView -> view.selectedDate?.let { DateFormats.isoDateFormat.format(it) }
        is SNSApplicantDataSelectionFieldView -> view.selectedItem?.value
        is SNSApplicantDataRadioGroupView -> view.selectedItem?.value
        is SNSApplicantDataSelectionCountryFieldView -> view.selectedCountry?.code
        is SNSApplicantDataPhoneFieldView -> view.value.takeIf { it.isNotBlank() }
        else -> view.editText?.text?.toString()
    }

    @JvmStatic
    fun getValues(view: SNSApplicantDataBaseFieldView, field: FieldViewModel): List<String>? = when (view) {
        is SNSApplicantDataMutilselectFieldView -> view.selectedValues
        is SNSApplicantDataMultipleCountrySelectionFieldView -> view.selectedCountries.map { it.code }
        is SNSApplicantDataFileFieldView -> view.files.map { it.id }
        else -> getValue(view, field)?.let { listOf(it) }
    }
}
