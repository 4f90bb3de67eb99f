/*
 * Binds one form field model to a reusable applicant-data field view in a recycled list. `bind`
 * runs in a fixed order. It resets the view, then lets the subclass do its own setup in
 * `bindFieldValue`. Then `bindField` applies the shared label, example, hint, enabled state and
 * link callback, the stored value read from `valueProvider` for the model's type, the error, and
 * the title icon and click. `applyMask` runs last. The reset comes first so that nothing from the
 * previously bound item survives. The mask comes last so its formatting sees the value that was
 * just set.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter

import com.ixrevan.sns.core.presentation.base.adapter.BaseViewHolder
import com.ixrevan.sns.core.presentation.form.FieldValueProvider
import com.ixrevan.sns.core.presentation.form.FormCallback
import com.ixrevan.sns.core.presentation.form.viewutils.CalendarFormats
import com.ixrevan.sns.core.presentation.form.viewutils.DateFormats
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBoolFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataCalendarFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataDateTimeFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataFileFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataFileFieldView.Attachment
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataMultipleCountrySelectionFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataMutilselectFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataPhoneFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataRadioGroupView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataSelectionCountryFieldView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataSelectionFieldView
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.common.TextFormatter
import com.ixrevan.sns.internal.core.common.ViewBinder
import com.ixrevan.sns.internal.core.presentation.form.model.ActionFormItem
import com.ixrevan.sns.internal.core.presentation.form.model.BoolFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.CalendarFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.CountryCodeFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.CountryFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.DateTimeFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.FileField
import com.ixrevan.sns.internal.core.presentation.form.model.HeaderFormItem
import com.ixrevan.sns.internal.core.presentation.form.model.InfoFormItem
import com.ixrevan.sns.internal.core.presentation.form.model.MaskedFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.MultiSelectField
import com.ixrevan.sns.internal.core.presentation.form.model.MultipleCountryFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.NoteFormItem
import com.ixrevan.sns.internal.core.presentation.form.model.PhoneFieldModel
import com.ixrevan.sns.internal.core.presentation.form.model.RadioFieldModel
import com.ixrevan.sns.internal.core.presentation.form.model.SelectionFieldModel
import com.ixrevan.sns.internal.core.presentation.form.model.SeparatorFormItem
import com.ixrevan.sns.internal.core.presentation.form.model.SpacerFormItem
import com.ixrevan.sns.internal.core.presentation.form.model.SubtitleFieldModel
import com.ixrevan.sns.internal.core.presentation.form.model.TextAreaFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.TextField
import com.ixrevan.sns.internal.core.presentation.form.model.TitleFieldItem
import com.ixrevan.sns.internal.core.presentation.util.ValueFormatHelper
import com.ixrevan.sns.internal.features.data.model.common.DataEntry
import com.ixrevan.sns.internal.features.data.model.common.FieldValue
import com.ixrevan.sns.internal.features.data.model.common.IntFieldValue
import com.ixrevan.sns.internal.features.data.model.common.NumericFieldValue
import com.ixrevan.sns.internal.features.presentation.country.CountryItem
import kotlin.math.roundToInt

/**
 * View holder shared by all applicant-data field binders; with a null `listener`, link and title
 * clicks are simply dropped.
 */
internal abstract class ApplicantDataFieldBinder(
    @JvmField val fieldView: SNSApplicantDataBaseFieldView,
    val listener: FormCallback?,
    val valueProvider: FieldValueProvider,
) : BaseViewHolder<Any>(fieldView) {

    /**
     * Subclass hook, called after `reset` and before `bindField`, so the type branch in
     * `bindField` can still overwrite what is set here.
     */
    abstract fun bindFieldValue(view: SNSApplicantDataBaseFieldView, e: FieldViewModel, position: Int)

    final override fun bind(item: Any, position: Int) {
        // Unchecked cast: any item that is not a `FieldViewModel` throws `ClassCastException`.
        val e = item as FieldViewModel
        fieldView.reset()
        bindFieldValue(fieldView, e, position)
        bindField(fieldView, e)
    }

    /**
     * Default formatting: the remote type is parsed into a `FieldValue`; if parsing yields null,
     * or the view has no edit text, nothing is applied.
     */
    open fun applyMask(view: SNSApplicantDataBaseFieldView, e: FieldViewModel) {
        val remoteField = e.remoteField()
        val format = FieldValue.parse(remoteField.type) ?: return
        val editField = view.editText
        if (editField != null) ValueFormatHelper.format(editField, format)
    }

    fun bindField(view: SNSApplicantDataBaseFieldView, e: FieldViewModel) {
        val context = view.context

        val f = e.remoteField()
        // The label is formatted, then prepared with the required flag; a missing label becomes an
        // empty string, not null.
        val label =
            f.label?.let { TextFormatter.format(it, context) }?.let { ViewBinder.prepare(it, context, (e.remoteField().isRequired == true)) } ?: ""
        view.label = label
        view.example = f.example?.let { TextFormatter.format(it, context) }

        view.isEnabled = e.isEnabled
        view.hint = f.hint
        // Link clicks are forwarded together with the model, so the callback knows which field the
        // link came from.
        val onLinkClicked: (link: String) -> Unit = { link -> listener?.onLinkClick(e, link) }
        view.onLinkClicked = {
            onLinkClicked.invoke(it)
        }

        // Chooses the value binding by model type; the safe casts skip the binding when the view
        // is not of the matching widget class.
        when (e) {
            is MaskedFieldItem, is TextAreaFieldItem -> {
                view.editText?.setText(valueProvider.valueFor(e))
            }
            is BoolFieldItem -> (view as? SNSApplicantDataBoolFieldView)?.apply {
                // A missing value reads as unchecked; `toBoolean` is true only for "true",
                // ignoring case.
                isChecked = valueProvider.valueFor(e)?.toBoolean() ?: false
            }
            is CalendarFieldItem -> (view as? SNSApplicantDataCalendarFieldView)?.apply {
                // A missing or unparsable date leaves no selected date instead of throwing.
                selectedDate = valueProvider.valueFor(e)?.let {
                    try {
                        CalendarFormats.dateFormat.parse(it)
                    } catch (ex: Exception) {
                        null
                    }
                }
            }
            is DateTimeFieldItem -> (view as? SNSApplicantDataDateTimeFieldView)?.apply {
                selectedDate = valueProvider.valueFor(e)?.let {
                    try {
                        DateFormats.isoDateFormat.parse(it)
                    } catch (ex: Exception) {
                        null
                    }
                }
            }
            is RadioFieldModel -> (view as? SNSApplicantDataRadioGroupView)?.apply {
                val value: String? = valueProvider.valueFor(e)
                // When no option matches the stored value, the selection is set to null.
                selectedItem = items.firstOrNull { it.value == value }
            }
            is SelectionFieldModel -> (view as? SNSApplicantDataSelectionFieldView)?.apply {
                val value: String? = valueProvider.valueFor(e)
                // A matching option is selected; otherwise the raw stored value is shown as text,
                // or an empty string when there is none.
                val item = items.firstOrNull { it.value == value }
                if (item != null) selectedItem = item
                else setValue(value ?: "")
            }
            is CountryFieldItem -> (view as? SNSApplicantDataSelectionCountryFieldView)?.apply {
                val value: String? = valueProvider.valueFor(e)
                // The stored value is a country key looked up in `countryNames`; an unknown key or
                // a null value shows an empty string.
                setValue(value?.let { e.countryNames[it] } ?: "")
            }
            is PhoneFieldModel -> (view as? SNSApplicantDataPhoneFieldView)?.apply {
                // A phone field without countries always shows an empty value.
                if (e.countries.isNotEmpty()) {
                    val value: String? = valueProvider.valueFor(e)
                    setValue(value ?: "")
                } else {
                    setValue("")
                }
            }
            is TextField -> (view as? SNSApplicantDataFileFieldView)?.apply {
                val value: String? =
                    valueProvider.valueFor(e)
                // A stored value becomes a single attachment, using the model's file name, MIME
                // type and file info.
                if (value != null) {
                    files = listOf(Attachment(value, e.fileName, e.mimeType, e.fileInfo))
                }
                // When the model's own `value` is null, the list is emptied even if the provider
                // returned a value.
                if (e.value == null) {
                    files = emptyList()
                }
                // The file picker is offered only while no file is attached.
                showPickFile = files.isEmpty()
            }
            is MultiSelectField -> (view as? SNSApplicantDataMutilselectFieldView)?.apply {
                val values: List<String>? = valueProvider.valuesFor(e)
                val items = e.remote.options
                if (items != null && values != null) {
                    val viewItems = values.mapNotNull { value ->
                        items.firstOrNull { it.value == value }?.let {
                            DataEntry(
                                it.value ?: "",
                                it.title ?: "",
                                it.description,
                            )
                        }
                    }
                    setSelectedItems(viewItems)
                }
            }
            is FileField -> (view as? SNSApplicantDataFileFieldView)?.apply {
                val values: List<String>? = valueProvider.valuesFor(e)
                // An empty list leaves `files` as it is; only a null list clears it below.
                values?.takeIf { it.isNotEmpty() }?.let {
                    files = it.map { id ->
                        Attachment(id, e.name, e.names?.get(id), e.attachments?.find { it.id == id })
                    }
                }
                if (values == null) {
                    files = emptyList()
                }
                // The picker stays visible while slots remain. For a numeric type this is its
                // value minus the file count; for an int type it is `range.max` minus the file
                // count; any other type is unlimited. Example: a max of 3 with 2 files gives 1 >
                // 0, so the picker is shown; with 3 files it gives 0, so it is hidden.
                showPickFile = FieldValue.parse(e.remote.type).let { type ->
                    when (type) {
                        is NumericFieldValue -> (type.value - files.size).roundToInt()
                        is IntFieldValue -> (type.range.max - files.size).roundToInt()
                        else -> Int.MAX_VALUE
                    }
                } > 0
            }
            is MultipleCountryFieldItem -> (view as? SNSApplicantDataMultipleCountrySelectionFieldView)?.apply {
                val values: List<String> = valueProvider.valuesFor(e) ?: emptyList()
                val countries: Map<String, String> = e.countries
                // Codes missing from the model's `countries` map are dropped rather than shown
                // without a name.
                selectedCountries =
                    values.mapNotNull { code -> countries[code]?.let { CountryItem(code, it) } }
            }
            is InfoFormItem, is CountryCodeFieldItem, is HeaderFormItem, is NoteFormItem, is SeparatorFormItem, is SubtitleFieldModel, is TitleFieldItem, is SpacerFormItem, is ActionFormItem -> {
                // no-op
            }
        }

        // The error is set on every bind, so a null error clears one left by a recycled item.
        fieldView.setError(e.error)

        // A null icon resolves to null, clearing any icon from the previous item.
        view.setTitleIcon(e.titleIcon?.let { SNSCore.iconHandler.onResolveIcon(context, it) })
        // A null callback is passed for non-clickable fields, removing any callback kept from a
        // recycled item.
        view.setOnTitleClickCallback(if (e.isTitleClickable) ({ onTitleClicked(e) }) else null)

        // Runs after the value is set so the formatting applies to the bound text.
        applyMask(view, e)
    }

    private fun onTitleClicked(e: FieldViewModel) {
        listener?.onFieldClick(e)
    }

    /**
     * Subclass hook for when the holder is detached; the default does nothing.
     */
    open fun onDetach() {
        // no-op
    }
}
