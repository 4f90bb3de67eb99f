package com.ixrevan.sns.internal.features.presentation.preview.applicantdata

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.internal.core.common.FinishArgs
import com.ixrevan.sns.internal.core.common.CaptureHint
import com.ixrevan.sns.internal.core.presentation.form.FormConfig
import com.ixrevan.sns.internal.core.presentation.form.FormSection
import com.ixrevan.sns.internal.core.presentation.form.FormState
import com.ixrevan.sns.internal.core.presentation.form.FormViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.FormFieldModel
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.remote.AgreementItem
import com.ixrevan.sns.internal.features.data.model.common.remote.ApplicantDataForm
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.domain.CountriesUseCase
import com.ixrevan.sns.internal.features.presentation.utils.ValidationError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

/**
 * The applicant-data step: a form of the fields that [document] asks for (and the agreements to
 * accept), filled from the applicant's data and saved back to it.
 */
internal class ApplicantDataViewModel(
    val document: Document,
    private val handle: SavedStateHandle,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataRepository,
    private val countriesUseCase: CountriesUseCase,
    private val captureHint: CaptureHint,
    private val applicantRepository: ApplicantRepository,
) : BaseViewModel<ApplicantDataState>(commonDataSource, dynamicRepository), FormViewModel {

    private val state = MutableStateFlow(ApplicantDataState())
    private val stateLock = Mutex()
    private val formState = MutableStateFlow(FormState(0, emptyList(), null, FormConfig()))
    private var countries: Map<String, String> = emptyMap()

    /** The step's fields (ApplicantDataField), tax-number entries among them; null until loaded. */
    var items: List<Any>? = null
    var agreements: List<AgreementItem>? = null
    val fieldsHelper = ApplicantDataFieldsHelper()

    val countryCode: String? get() = document.country
    val documentTypes: List<String> get() = listOf(document.type.value)

    /** The fields come from the level on the server, which sets their limits. */
    val isRemote: Boolean get() = true

    override val documentType: String get() = document.type.value

    override val form = ApplicantDataFormSource(this)

    init {
        loadFormStrings()
        viewModelScope.launch {
            runAction {
                countries = countriesUseCase.loadCountries(false).getOrDefault(null)?.countries.orEmpty()
                agreements = getStrings().agreements.orEmpty()
                val saved = (applicantRepository as ApplicantInfoRepository).service.getApplicantData().fields
                    .mapValues { (_, value) -> (value as? JsonPrimitive)?.content }
                setFieldValues(saved + fieldValues())
                // The router's document names the step; the applicant's document of that type has its fields.
                val fields = document.fields.ifEmpty {
                    (dynamicRepository as DynamicRepository).getApplicantInfo(false).requiredIdDocs().documents
                        .firstOrNull { it.type == document.type }?.fields.orEmpty()
                }
                items = fieldsHelper.fieldsOf(fields)
                loadAndMarkReady()
            }
        }
    }

    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> = state

    override fun getFormState(): StateFlow<FormState> = formState

    /** The values typed so far, by field name; kept across the process's death. */
    fun fieldValues(): Map<String, String?> = handle.get<HashMap<String, String?>>(KEY_VALUES).orEmpty()

    fun setFieldValues(values: Map<String, String?>) {
        handle[KEY_VALUES] = HashMap(values)
    }

    override fun onValueChanged(field: FieldViewModel, value: String?) {
        setFieldValues(fieldValues() + (field.name().orEmpty() to value))
        updateState(ApplicantDataFilterLambda(field))
    }

    override fun onAction(field: FormFieldModel) {
        viewModelScope.launch { runAction { updateTinFields(field) } }
    }

    fun submit() {
        viewModelScope.launch { runSubmit() }
    }

    /**
     * Shows the rows of [items], with the errors of [errors] under the refused ones.
     */
    suspend fun loadItems(errors: List<ValidationError>?) {
        val rows = fieldsHelper.toRows(items.orEmpty(), agreements.orEmpty(), getStrings(), countries, countryCode, errors)
        formState.value = FormState(0, listOf(FormSection(0, null, null, rows)), null, FormConfig())
        updateState(ApplicantDataListLambda(ArrayList(rows)))
        if (errors != null) updateState { it.copy(errors = errors) }
    }

    fun setReady(ready: Boolean) = updateState(ApplicantDataFlagLambda(ready))

    /** Applies [reducer] to the state, one reducer at a time. */
    fun updateState(reducer: suspend (ApplicantDataState) -> ApplicantDataState) {
        viewModelScope.launch { stateLock.withLock { state.value = reducer(state.value) } }
    }

    /** Runs [action] with the progress shown; a failure is the screen's error. */
    suspend fun runAction(action: suspend () -> Unit) {
        showProgress(true)
        try {
            action()
        } catch (e: Exception) {
            throwError(e)
        } finally {
            showProgress(false)
        }
    }

    /**
     * Saves the values of the step's fields to the applicant, accepts the agreements, and finishes
     * the step.
     */
    suspend fun saveApplicantData(agreements: List<AgreementItem>, items: List<Any>) {
        val values = fieldValues()
        val names = items.filterIsInstance<com.ixrevan.sns.internal.features.data.model.common.ApplicantDataField>().map { it.name }
        val repository = applicantRepository as ApplicantInfoRepository
        repository.service.putApplicantInfo(ApplicantDataForm(names.associateWith { JsonPrimitive(values[it]) }))
        val accepted = agreements.mapNotNull { it.content?.code }
        if (accepted.isNotEmpty()) repository.fetchAgreement(accepted)
        finish(FinishArgs(completed = true))
    }

    companion object {
        private const val KEY_VALUES = "KEY_VALUES"
    }
}
