package com.ixrevan.sns.internal.core.presentation.form

import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.FormFieldModel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable

/**
 * Names a field of a form: its name and its id in the config.
 */
@Serializable
data class FieldId(val name: String, val id: String)

/**
 * The texts shown under a field that is left empty ([required]) or refused ([notValid]).
 */
data class FieldErrorMessages(@JvmField val required: String?, @JvmField val notValid: String?)

/**
 * How the form behaves: the texts of its errors.
 */
data class FormConfig(@JvmField val errorMessages: FieldErrorMessages? = null)

/**
 * A page (or section) of a form: its rows, with a title and subtitle.
 */
data class FormSection(
    @JvmField val index: Int,
    @JvmField val title: String?,
    @JvmField val subtitle: String?,
    @JvmField val fields: List<FieldViewModel>,
)

typealias FormPage = FormSection

/**
 * What a form shows: its pages, the one shown, the values it starts with (page -> name -> value)
 * and its config.
 */
data class FormState(
    @JvmField val pageIndex: Int,
    @JvmField val pages: List<FormSection>,
    @JvmField val formData: Map<String, Map<String, String>>?,
    @JvmField val config: FormConfig,
)

typealias FormData = FormState

/**
 * Where a form reads its values: by section (page) and key (field name).
 */
interface FormDataSource {
    fun getValue(section: String, key: String): String?

    fun getValues(section: String, key: String): List<String>?
}

/**
 * The screen's view model behind a form: it keeps the values ([form]), gives the pages
 * ([getFormState]) and hears what the person does in it.
 */
interface FormViewModel {
    val form: FormDataSource

    fun getFormState(): StateFlow<FormState>

    fun onValueChanged(field: FieldViewModel, value: String?) {}

    fun onValuesChanged(field: FieldViewModel, values: List<String>) {}

    /**
     * True when the view model opened the link itself.
     */
    fun onLinkClick(url: String?): Boolean = false

    fun onDeleteFileClick(field: FieldViewModel, url: String?) {}

    fun onFieldClick(field: FieldViewModel) {}

    fun onAction(field: FormFieldModel) {}
}

typealias FormEvents = FormViewModel

/**
 * A screen that holds a form (its parent fragment) and hands it the view model.
 */
interface FormViewModelProvider {
    fun getFormViewModel(): FormViewModel
}

typealias FormHost = FormViewModelProvider
