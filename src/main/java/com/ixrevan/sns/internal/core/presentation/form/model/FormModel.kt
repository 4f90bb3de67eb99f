package com.ixrevan.sns.internal.core.presentation.form.model

import com.ixrevan.sns.internal.features.data.model.common.remote.response.RemoteField

/**
 * One row of a form: a field that the config describes ([field]) on a page or section ([pageId]).
 * The form shows [error] under it and keeps it editable while [isEnabled].
 */
sealed class FieldViewModel(@JvmField val field: RemoteField, @JvmField val pageId: String) {
    var error: CharSequence? = null
    var isEnabled: Boolean = true
    open val titleIcon: String? get() = null
    open val isTitleClickable: Boolean get() = false

    fun remoteField(): RemoteField = field

    /**
     * The name under which the field's value is kept: its name, else its id.
     */
    fun name(): String? = field.name ?: field.id

    fun key(): String = "$pageId.${name()}"

    /**
     * What a change of this row carries besides its field (an action, a list of files); null for
     * plain fields.
     */
    open fun payload(): Any? = null
}

/** A field whose changes the form neither keeps nor reports. */
interface UntrackedFieldViewModel

class MaskedFieldItem @JvmOverloads constructor(
    remote: RemoteField, pageId: String = "", @JvmField val masks: List<String>? = null, @JvmField val inputHidden: Boolean = false,
) : FieldViewModel(remote, pageId)

class TextAreaFieldItem(remote: RemoteField, pageId: String = "") : FieldViewModel(remote, pageId)

class BoolFieldItem(remote: RemoteField, pageId: String = "") : FieldViewModel(remote, pageId)

class CalendarFieldItem @JvmOverloads constructor(remote: RemoteField, pageId: String = "", @JvmField val pastOnly: Boolean = false) :
    FieldViewModel(remote, pageId)

class DateTimeFieldItem(remote: RemoteField, pageId: String = "") : FieldViewModel(remote, pageId)

class CountryFieldItem(remote: RemoteField, pageId: String = "", @JvmField val countries: Map<String, String> = emptyMap()) :
    FieldViewModel(remote, pageId) {
    val countryNames: Map<String, String> get() = countries
}

class MultipleCountryFieldItem(remote: RemoteField, pageId: String = "", @JvmField val countries: Map<String, String> = emptyMap()) :
    FieldViewModel(remote, pageId)

class SelectionFieldModel(remote: RemoteField, pageId: String = "") : FieldViewModel(remote, pageId)

class RadioFieldModel(remote: RemoteField, pageId: String = "") : FieldViewModel(remote, pageId)

class MultiSelectField(remote: RemoteField, pageId: String = "", @JvmField val grouped: Boolean = false) : FieldViewModel(remote, pageId) {
    val remote: RemoteField get() = remoteField()
}

/**
 * A phone number with the countries it may be from ([countries] code -> name, [phoneCodes] code ->
 * dialling code), the country it starts with, and the document it belongs to ([idDoc]).
 */
class PhoneFieldModel(
    remote: RemoteField,
    pageId: String = "",
    @JvmField val countries: Map<String, String> = emptyMap(),
    @JvmField val phoneCodes: Map<String, com.ixrevan.sns.internal.features.data.model.common.remote.PhoneCodeInfo> = emptyMap(),
    @JvmField val countryCode: String? = null,
    @JvmField val idDoc: String? = null,
    @JvmField val noValidation: Boolean = false,
) : FieldViewModel(remote, pageId) {
    val defaultCountry: String? get() = countryCode
}

/** A file attached to a field: its id on the server, its name and type. */
data class FileAttachment(val id: String, val fileName: String? = null, val mimeType: String? = null)

/**
 * A single-file field: the file's id ([value]) and what is known of it.
 */
class TextField(
    remote: RemoteField,
    pageId: String = "",
    @JvmField val value: String? = null,
    @JvmField val fileName: String? = null,
    @JvmField val mimeType: String? = null,
    @JvmField val fileInfo: FileAttachment? = null,
    @JvmField val label: String? = null,
    @JvmField val state: FormItem.ItemState = FormItem.ItemState.DEFAULT,
    @JvmField val itemState: FormItem.ItemState = FormItem.ItemState.DEFAULT,
    @JvmField val errorMessage: String? = null,
) : FieldViewModel(remote, pageId)

/**
 * A field of several files (their ids are its values), with their names and states.
 */
class FileField(
    remote: RemoteField,
    pageId: String = "",
    @JvmField val name: String? = null,
    @JvmField val names: Map<String, String>? = null,
    @JvmField val attachments: List<FileAttachment>? = null,
    @JvmField val label: String? = null,
    @JvmField val state: FormItem.ItemState = FormItem.ItemState.DEFAULT,
    @JvmField val itemStates: List<FormItem.ItemState> = emptyList(),
    @JvmField val errorMessage: String? = null,
) : FieldViewModel(remote, pageId) {
    val remote: RemoteField get() = remoteField()
}

class TitleFieldItem(remote: RemoteField, pageId: String = "") : FieldViewModel(remote, pageId)

class SubtitleFieldModel(remote: RemoteField, pageId: String = "") : FieldViewModel(remote, pageId)

/** A section heading with its description. */
class HeaderFieldItem(remote: RemoteField, pageId: String = "") : FieldViewModel(remote, pageId)

/** Space between rows. */
class SpacerFieldItem(remote: RemoteField, pageId: String = "") : FieldViewModel(remote, pageId)

/** A note under the fields (the field's label). */
class DescriptionItem(remote: RemoteField, pageId: String = "") : FieldViewModel(remote, pageId)

/** A line between rows. */
class DividerItem(remote: RemoteField, pageId: String = "") : FieldViewModel(remote, pageId)

/**
 * A value that the form keeps without showing it (a phone field's country code).
 */
class InternalFieldItem(remoteField: RemoteField, pageId: String = "", @JvmField val value: String? = null) :
    FieldViewModel(remoteField, pageId), UntrackedFieldViewModel

/** A banner with a text and an action under it. */
class InfoBannerItem(
    remote: RemoteField,
    pageId: String = "",
    @JvmField val text: CharSequence? = null,
    @JvmField val actionText: CharSequence? = null,
    @JvmField val action: FormFieldModel? = null,
) : FieldViewModel(remote, pageId)

/**
 * A button row ([text], [icon], [type]) that hands [action] to the form's listener.
 */
class ActionFormItem(
    pageId: String,
    @JvmField val text: String?,
    @JvmField val icon: String?,
    @JvmField val action: FormFieldModel,
    @JvmField val type: FormItem.Action.Type,
    @JvmField val id: String,
) : FieldViewModel(RemoteField(id = id), pageId) {
    override fun payload(): Any = action
}

typealias SectionItem = HeaderFieldItem
typealias HeaderFormItem = HeaderFieldItem
typealias HiddenItem = InternalFieldItem
typealias CountryCodeFieldItem = InternalFieldItem
typealias ProgressFormItem = InternalFieldItem
typealias IndentItem = SpacerFieldItem
typealias SpacerFormItem = SpacerFieldItem
typealias NoteFormItem = DescriptionItem
typealias HintFormItem = DescriptionItem
typealias SeparatorFormItem = DividerItem
typealias ImageFieldItem = DividerItem
typealias ImageFormItem = DividerItem
typealias InfoFieldItem = InfoBannerItem
typealias InfoFormItem = InfoBannerItem

/**
 * What an action row hands on: the action's name and its value (e.g. "remove_tin" and the entry's
 * index).
 */
data class FormFieldModel(@JvmField val action: String, @JvmField val value: String?)

class FormItem private constructor() {
    enum class ItemState { DEFAULT, LOADING }

    class Action private constructor() {
        enum class Type { NORMAL, DANGEROUS }
    }
}

enum class FieldError { REQUIRED, NOT_VALID }

object FieldValidator {
    /**
     * REQUIRED for a required field left blank; NOT_VALID for a value that the field's format
     * (a pattern, or a minimum for numbers) refuses; else null.
     */
    @JvmStatic
    fun validate(field: RemoteField, value: String?): FieldError? {
        if (value.isNullOrBlank()) return if (field.isRequired == true) FieldError.REQUIRED else null
        val format = com.ixrevan.sns.internal.features.data.model.common.FieldValue.parse(field.format)
        return if (com.ixrevan.sns.internal.core.presentation.util.ValueFormatHelper.matches(format, value)) null else FieldError.NOT_VALID
    }
}

object FieldDiffHelper {
    /**
     * What decides whether a row must be bound again: its field, value and payload.
     */
    @JvmStatic
    fun contentOf(item: FieldViewModel, value: String?): Any = listOf(item.field, item.pageId, item.payload(), value, item.error)
}

/** The key under which a row's value is kept: its page and name. */
fun fieldKey(field: FieldViewModel): String = field.key()

/** The row with [error] shown under it (null takes its error away). */
fun copyWith(field: FieldViewModel, error: CharSequence?): FieldViewModel = field.also { it.error = error }
