/*
 * Loads the questionnaire from the applicant service on the first view request, turns each JSON
 * section into a page and each item into a field model chosen by its type, and publishes them
 * through formState. Field changes fill answers by page id and item name. NextPageIntent moves one
 * page on, and on the last page sends all answers as nested JSON, finishing as completed on
 * success. step gates these calls so loading happens once and Continue is ignored while loading or
 * submitting.
 */
package com.ixrevan.sns.internal.features.presentation.questionnaire

import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.ViewIntent
import com.ixrevan.sns.core.presentation.base.ViewModelConfig
import com.ixrevan.sns.internal.core.common.FinishArgs
import com.ixrevan.sns.internal.core.presentation.form.FormConfig
import com.ixrevan.sns.internal.core.presentation.form.FormDataSource
import com.ixrevan.sns.internal.core.presentation.form.FormSection
import com.ixrevan.sns.internal.core.presentation.form.FormState
import com.ixrevan.sns.internal.core.presentation.form.FormViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.BoolFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.CalendarFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.MaskedFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.MultiSelectField
import com.ixrevan.sns.internal.core.presentation.form.model.SelectionFieldModel
import com.ixrevan.sns.internal.core.presentation.form.model.TextAreaFieldItem
import com.ixrevan.sns.internal.features.data.model.common.QuestionnaireSubmitRequest
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RemoteField
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RemoteSelectItem
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/** The screen's Continue: the next page, or the answers sent after the last one. */
internal object NextPageIntent : ViewIntent

/**
 * The questionnaire step: the questionnaire [questionnaireId] as the server gives it (sections of
 * items), one section a page of the form; after the last page the answers go to the server and
 * the step is done.
 */
internal class SNSQuestionnaireViewModel(
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
    private val applicantRepository: ApplicantInfoRepository,
    private val questionnaireId: String?,
    override val documentType: String,
) : BaseViewModel<FormState>(commonDataSource, dynamicRepository), FormViewModel {

    /**
     * INIT until the first view request starts the load; intent acts only in PAGE, and CHANGE_PAGE
     * blocks Continue while a submit runs, staying so after a successful one.
     */
    private var step = Step.INIT

    /** The answers: section id -> item id -> value. */
    private val answers = LinkedHashMap<String, MutableMap<String, String>>()

    private val formState = MutableStateFlow(FormState(0, emptyList(), null, FormConfig()))

    /**
     * Multi-select answers are stored comma-joined, so getValues splits them and drops empty
     * pieces, e.g. "a,,b" gives [a, b].
     */
    override val form = object : FormDataSource {
        override fun getValue(section: String, key: String): String? = answers[section]?.get(key)

        override fun getValues(section: String, key: String): List<String>? =
            answers[section]?.get(key)?.split(',')?.filter { it.isNotEmpty() }
    }

    override fun getFormState() = formState

    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> {
        if (step == Step.INIT) load()
        return formState
    }

    /**
     * Step turns to PAGE before the coroutine starts, so a second view request cannot load twice.
     * A null questionnaireId throws inside runCatching and reaches throwError like a network
     * failure; progress is hidden before either outcome is handled.
     */
    private fun load() {
        step = Step.PAGE
        viewModelScope.launch {
            showProgress(true)
            val result = runCatching { applicantRepository.service.getQuestionnaire(requireNotNull(questionnaireId) { "No questionnaire for $documentType" }) }
            showProgress(false)
            result.onSuccess { questionnaire ->
                formState.value = FormState(0, questionnaire.sections.mapIndexed(::toPage), null, FormConfig())
            }.onFailure { throwError(it) }
        }
    }

    /**
     * A section without a string id uses its position, e.g. the third becomes "2"; that id tags
     * its fields, keys the answers and names the section in the submit.
     */
    private fun toPage(index: Int, section: JsonElement): FormSection {
        val json = section as JsonObject
        val pageId = json.text("id") ?: index.toString()
        val items = (json["items"] as? JsonArray).orEmpty().map { toField(it as JsonObject, pageId) }
        return FormSection(index, json.text("title"), json.text("desc"), items)
    }

    /**
     * The item id serves as both id and name, and options take each entry's value and title. A
     * missing or unknown type falls back to a masked text field.
     */
    private fun toField(item: JsonObject, pageId: String): FieldViewModel {
        val options = (item["options"] as? JsonArray)?.map { (it as JsonObject).let { o -> RemoteSelectItem(o.text("value"), o.text("title")) } }
        val field = RemoteField(
            id = item.text("id"), name = item.text("id"), type = item.text("type"), label = item.text("title"),
            isRequired = item["required"]?.jsonPrimitive?.booleanOrNull, description = item.text("desc"), options = options,
        )
        return when (field.type) {
            "bool" -> BoolFieldItem(field, pageId)
            "select" -> SelectionFieldModel(field, pageId)
            "multiSelect" -> MultiSelectField(field, pageId)
            "textArea" -> TextAreaFieldItem(field, pageId)
            "date" -> CalendarFieldItem(field, pageId)
            else -> MaskedFieldItem(field, pageId)
        }
    }

    /**
     * The page map is created before the name check, so a nameless field or a null value can still
     * leave an empty section in the submit. Null removes the answer; any other value replaces it.
     */
    override fun onValueChanged(field: FieldViewModel, value: String?) {
        val page = answers.getOrPut(field.pageId) { LinkedHashMap() }
        val name = field.name() ?: return
        if (value == null) page.remove(name) else page[name] = value
    }

    /**
     * Lists become one comma-joined string, e.g. [a, b] gives "a,b", which getValues splits again;
     * an empty list stores an empty value instead of removing the answer.
     */
    override fun onValuesChanged(field: FieldViewModel, values: List<String>) = onValueChanged(field, values.joinToString(","))

    /**
     * Anything but NextPageIntent, or any call outside PAGE, is ignored. Before the last page it
     * moves one page forward and returns to PAGE at once; on the last page, or with no pages at
     * all (lastIndex -1 is below index 0), it submits.
     */
    override fun intent(viewIntent: ViewIntent) {
        if (viewIntent != NextPageIntent || step != Step.PAGE) return
        val state = formState.value
        if (state.pageIndex < state.pages.lastIndex) {
            step = Step.CHANGE_PAGE
            formState.value = state.copy(pageIndex = state.pageIndex + 1)
            step = Step.PAGE
        } else {
            step = Step.CHANGE_PAGE
            submit()
        }
    }

    /** Sends {id, sections: {section: {items: {item: {value}}}}}; a failure is shown and the page stays. */
    private fun submit() {
        // The payload is built from answers as they stand at the press, in the order sections and
        // items were first changed; untouched sections are absent.
        val answer = buildJsonObject {
            put("id", questionnaireId)
            put("sections", buildJsonObject {
                answers.forEach { (section, items) ->
                    put(section, buildJsonObject {
                        put("items", buildJsonObject { items.forEach { (item, value) -> put(item, buildJsonObject { put("value", value) }) } })
                    })
                }
            })
        }
        viewModelScope.launch {
            showProgress(true)
            val result = runCatching { applicantRepository.service.postQuestionnaires(QuestionnaireSubmitRequest(answer)) }
            showProgress(false)
            // Success finishes the step as completed; failure returns step to PAGE so Continue can
            // resend the same answers.
            result.onSuccess { finish(FinishArgs(completed = true)) }.onFailure {
                step = Step.PAGE
                throwError(it)
            }
        }
    }

    /**
     * A missing key, JSON null, object or array all give null.
     */
    private fun JsonObject.text(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull
}

private enum class Step {

    INIT,
    PAGE,
    CHANGE_PAGE;
}
