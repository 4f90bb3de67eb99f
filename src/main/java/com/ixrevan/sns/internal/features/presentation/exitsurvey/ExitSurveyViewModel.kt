/*
 * Runs an exit survey screen. It turns the configured option keys into one form section of boolean
 * fields, tracks which ones the user ticks, and then either submits them as a questionnaire or
 * skips. buildViewStateFlow must run first: it fills formState for the form and replaces the
 * placeholder surveyState with a ShowingState, returning that same flow so later changes reach the
 * view. Ticks arrive through onValueChanged, which edits selectedOptions and works out again
 * whether the continue button is enabled. Continue runs one submit job at a time and finishes on
 * success, while skip finishes straight away.
 */
package com.ixrevan.sns.internal.features.presentation.exitsurvey

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.ViewIntent
import com.ixrevan.sns.core.presentation.base.ViewModelConfig
import com.ixrevan.sns.core.data.model.SNSCompletionResult
import com.ixrevan.sns.internal.core.common.FinishArgs
import com.ixrevan.sns.internal.features.data.model.common.QuestionnaireSubmitRequest
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository
import com.ixrevan.sns.internal.core.presentation.form.FormConfig
import com.ixrevan.sns.internal.core.presentation.form.FormData
import com.ixrevan.sns.internal.core.presentation.form.FormDataSource
import com.ixrevan.sns.internal.core.presentation.form.FormEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import com.ixrevan.sns.internal.core.presentation.form.FormSection
import com.ixrevan.sns.internal.core.presentation.form.model.BoolFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.FormFieldModel
import com.ixrevan.sns.internal.core.presentation.screen.base.SavedStateValue
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RemoteField
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.domain.ReviewInitChecker
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.logTag
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ExitSurveyViewModel(
    handle: SavedStateHandle,
    dataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
    private val optionsUseCase: ReviewInitChecker,
    private val applicantRepository: ApplicantInfoRepository,
) : BaseViewModel<ExitSurveyState>(dataSource, dynamicRepository, ViewModelConfig(3)), FormEvents {

    /**
     * Keys of the ticked options, held through SavedStateValue under KEY_OPTIONS. The property is
     * a val of a MutableSet, so += and -= below change this set in place rather than assigning a
     * new one.
     */
    val selectedOptions: MutableSet<String> by SavedStateValue(handle, KEY_OPTIONS, mutableSetOf<String>(), false)

    override val form: FormDataSource = ExitSurveyOptionsProvider(this)
    /**
     * Stays empty until buildViewStateFlow fills in the options section.
     */
    private val formState = MutableStateFlow(FormData(0, emptyList(), null, FormConfig()))
    /**
     * Placeholder until buildViewStateFlow replaces it. onValueChanged only updates it once it is
     * a ShowingState.
     */
    val surveyState = MutableStateFlow<ExitSurveyState>(ExitSurveyState.CancelledEvent)

    /**
     * The running submit, kept so that a new submitSelection can cancel it first.
     */
    private var job: Job? = null

    override fun getFormState(): StateFlow<FormData> {
        return formState
    }

    override fun buildViewStateFlow(output: BaseHolder): Flow<ExitSurveyState> {
        // Null options count as none, so both cases end in the error path.
        val optionKeys = optionsUseCase.options ?: emptyList<String>()
        if (optionKeys.isEmpty()) {
            val exception = IllegalArgumentException("Exit Survey is enabled but doesn't have any options.")
            AppLogger.e(logTag(), exception.message ?: "", exception)
            throwError(exception, "TYPE_UNKNOWN")
            // No state is emitted after the error, so the survey is never shown.
            return emptyFlow()
        }

        val optionsKeysString = optionKeys.joinToString()
        AppLogger.v("ExitSurvey", "Loaded options: $optionsKeysString")

        // Load options titles
        formState.update {
            // The title and option labels come from the localized strings. With no strings the
            // title is null and, through the filter below, every option is dropped.
            val title = output.strings?.getString("sns_exit_survey_title")
            // Options without a localized title are skipped
            val options = optionKeys.mapNotNull { key ->
                output.strings?.getString("sns_exit_survey_option_$key")?.let { key to it }
            }

            // Builds one section whose fields are named by option key and grouped as "reasons",
            // the same names the submitted answer uses. For example, keys [a, b] where only b has
            // a label give a single field b.
            FormData(
                0,
                listOf(
                    FormSection(
                        0,
                        title,
                        null,
                        options.map { (key, value) ->
                            BoolFieldItem(
                                RemoteField(name = key, label = value),
                                "reasons",
                            )
                        }
                    )
                ),
                null,
                FormConfig()
            )
        }

        // Init with initial state
        surveyState.update {
            AppLogger.v("ExitSurvey", "Initial state, selected options: ${selectedOptions.joinToString()}")

            // The button starts enabled if selectedOptions already holds any key when the flow is
            // built.
            ShowingState(
                continueText = output.strings?.getString("sns_exit_survey_action_continue"),
                skipText = output.strings?.getString("sns_exit_survey_action_skip"),
                buttonEnabled = selectedOptions.isNotEmpty()
            )
        }
        // Returns the mutable flow itself, so later updates from onValueChanged reach the
        // observer.
        return surveyState
    }

    fun onItemValueChanged(item: FieldViewModel, value: String) {
    }

    fun onValidate(key: String?): Boolean {
        return false
    }

    fun onItemsChanged(item: FieldViewModel, items: List<FormFieldModel>) {
    }

    fun onItemClick(item: FieldViewModel) {

    }

    override fun onValueChanged(item: FieldViewModel, value: String?) {
        // Fields are identified by the option key set as the field name. A null key or value is
        // ignored.
        val key = item.remoteField().name
        if (key != null && value != null) {
            // toBoolean treats "true" in any letter case as ticked. Any other value, such as
            // "false" or "1", unticks.
            if (value.toBoolean()) {
                selectedOptions += key
            } else {
                selectedOptions -= key
            }

            val state = surveyState.value
            // If buildViewStateFlow has not run yet, the selection still changes but no state is
            // emitted.
            if (state is ShowingState) {
                // Uses positional arguments in the order continue text, enabled flag, skip text.
                // It keeps both texts and recomputes only the flag, so unticking the last option
                // disables the button.
                val updatedState = ShowingState(state.continueText, selectedOptions.isNotEmpty(), state.skipText)
                AppLogger.v("ExitSurvey", "Updated selected options: ${selectedOptions.joinToString()}")

                surveyState.update {
                    updatedState
                }
            }
        }
    }

    fun onItemAction(action: FormFieldModel) {
    }

    override fun intent(viewIntent: ViewIntent) {
        // Only ExitSurveyIntent values are expected; the cast throws for any other intent.
        when (viewIntent as ExitSurveyIntent) {
            ExitSurveyIntent.ContinueIntent -> submitSelection()
            ExitSurveyIntent.SkipIntent -> {
                AppLogger.v("ExitSurvey", "Clicked skip…")
                // Skipping sends nothing and completes with SuccessTermination.
                finish(FinishArgs(result = SNSCompletionResult.SuccessTermination))
            }
        }
    }

    fun onReset() {
    }

    fun submitSelection() {
        AppLogger.v("ExitSurvey", "Clicked continue, selected options: ${selectedOptions.joinToString()}")
        // Cancelling first means repeated taps leave only the latest submit running.
        job?.cancel()
        job = viewModelScope.launch {
            saveSurveyResult()
        }
    }

    /**
     * Sends the chosen reasons to the server as the "exitSurvey" questionnaire, then thanks and
     * finishes; a failed send is shown, and the survey stays.
     */
    private suspend fun CoroutineScope.saveSurveyResult() {
        showProgress(true)
        // For the selection {price} this builds
        // {"id":"exitSurvey","sections":{"reasons":{"items":{"price":{"value":"true"}}}}}. An
        // empty selection sends empty items, and each value is the string "true", not a boolean.
        val answer = buildJsonObject {
            put("id", "exitSurvey")
            put("sections", buildJsonObject {
                put("reasons", buildJsonObject {
                    put("items", buildJsonObject { selectedOptions.forEach { put(it, buildJsonObject { put("value", "true") }) } })
                })
            })
        }
        val result = runCatching { applicantRepository.service.postQuestionnaires(QuestionnaireSubmitRequest(answer)) }
        // Cancellation is rethrown before progress is hidden or an error is raised, so a submit
        // cancelled by a newer one ends without reporting a failure.
        result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        showProgress(false)
        // On failure the error is raised and the function returns, so the survey is not finished.
        result.exceptionOrNull()?.let { return throwError(it) }
        // showSuccessAndFinish returns a function, which is invoked at once.
        showSuccessAndFinish()()
    }

    companion object {
        private const val KEY_OPTIONS = "KEY_OPTIONS"
    }
}
