package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.data.model.SNSException
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.internal.core.common.FinishArgs
import com.ixrevan.sns.internal.core.domain.base.ErrorMapper
import com.ixrevan.sns.internal.core.presentation.form.FormConfig
import com.ixrevan.sns.internal.core.presentation.form.FormSection
import com.ixrevan.sns.internal.core.presentation.form.FormState
import com.ixrevan.sns.internal.core.presentation.form.FormViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.FormFieldModel
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.remote.ApplicantRequest
import com.ixrevan.sns.internal.features.data.model.common.remote.EkycSubmitRequest
import com.ixrevan.sns.internal.features.data.model.common.remote.StringPayload
import com.ixrevan.sns.internal.features.data.model.common.remote.response.ConfirmationResponse
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.domain.CountriesUseCase
import com.ixrevan.sns.internal.features.domain.appdata.ApplicantDataResources
import com.ixrevan.sns.internal.features.domain.ekyc.DocumentsFilter
import com.ixrevan.sns.internal.features.domain.ekyc.EkycSourceResolver
import com.ixrevan.sns.internal.features.domain.ekyc.SourceLookup
import com.ixrevan.sns.internal.features.presentation.preview.applicantdata.ApplicantDataFieldsHelper
import com.ixrevan.sns.internal.features.presentation.utils.TimeFormatter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonPrimitive

/**
 * The eKYC step: the form of the step's fields (country, source and the source's own fields, the
 * country and source preset by [predefinedParams]), submitted to the server, which confirms it by
 * an SMS code (typed here, resent after a 60 s countdown) or hands on to the eID. The flow's status
 * is polled meanwhile; the step is done once the server reports it completed.
 */
internal class EkycViewModel(
    val document: Document,
    private val isReadOnly: Boolean,
    val predefinedSource: PredefinedParams?,
    val applicantInfoRepository: ApplicantInfoRepository,
    private val sourceLookup: SourceLookup,
    private val handle: SavedStateHandle,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
    private val countriesUseCase: CountriesUseCase,
    val sourceResolver: EkycSourceResolver,
    private val documentsFilter: DocumentsFilter,
) : BaseViewModel<EkycState>(commonDataSource, dynamicRepository), FormViewModel {

    private val state = MutableStateFlow<EkycState>(EkycIdleState)
    private val stateLock = Mutex()
    private val formState = MutableStateFlow(FormState(0, emptyList(), null, FormConfig()))
    private val prepared = CompletableDeferred<Unit>()
    private val fieldsHelper = ApplicantDataFieldsHelper()
    private var items: List<Any> = emptyList()
    private var countdownJob: Job? = null
    private var finished = false

    /** The code confirmation that the last submit was answered with. */
    var confirmation: ConfirmationResponse? = null
    var submitJob: Job? = null
    var applicantId: String? = null

    /** The OAuth provider's instructions, shown before its page opens. */
    var oauthInstructions: EkycOauthInstructions? = null

    override val documentType: String get() = document.type.value

    override val form = EkycFormDataProvider(this)

    init {
        viewModelScope.launch {
            runWithProgress {
                val countries = countriesUseCase.loadCountries(false).getOrDefault(null)?.countries.orEmpty()
                val applicant = (dynamicRepository as DynamicRepository).getApplicantInfo(false)
                applicantId = applicant.applicantId()
                predefinedSource?.let { setFieldValues(fieldValues() + mapOf("country" to it.countryKey, "source_id" to it.sourceId)) }
                val fields = document.fields.ifEmpty {
                    applicant.requiredIdDocs().documents.firstOrNull { it.type == document.type }?.fields.orEmpty()
                }
                items = fieldsHelper.fieldsOf(fields.filter { predefinedSource == null || it.name !in PREDEFINED })
                val rows = fieldsHelper.toRows(items, emptyList(), getStrings(), countries, currentCountry(), null)
                formState.value = FormState(0, listOf(FormSection(0, null, null, rows)), null, FormConfig())
                state.value = AppData(
                    title = getString("sns_ekyc_title"),
                    subtitle = getString("sns_ekyc_subtitle"),
                    buttonContinue = getString("sns_ekyc_action_continue"),
                    buttonSkip = null,
                    resources = ApplicantDataResources(countries = countries),
                    currentCountry = currentCountry(),
                    currentSourceId = fieldValues()["source_id"],
                    formItems = emptyList(),
                    oauthInstructions = null,
                )
                prepared.complete(Unit)
            }
            // Takes effect only after a failed load (runWithProgress showed its error): once the data
            // is loaded, prepared is already complete, and a complete deferred stays as it is.
            prepared.completeExceptionally(IllegalStateException("The step's data is not loaded"))
        }
        viewModelScope.launch {
            val id = runCatching { applicantIdAwaited() }.getOrNull() ?: return@launch
            with(ApplicantStatusPoller(this@EkycViewModel, id, documentType)) { poll() }
        }
    }

    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> = state

    override fun getFormState(): StateFlow<FormState> = formState

    fun currentState(): EkycState = state.value

    fun currentCountry(): String? = fieldValues()["country"] ?: document.country

    /** The values typed so far, by field name; kept across the process's death. */
    fun getFieldValues(): Map<String, String?> = fieldValues()

    private fun fieldValues(): Map<String, String?> = handle.get<HashMap<String, String?>>(KEY_VALUES).orEmpty()

    private fun setFieldValues(values: Map<String, String?>) {
        handle[KEY_VALUES] = HashMap(values)
    }

    override fun onValueChanged(field: FieldViewModel, value: String?) {
        setFieldValues(fieldValues() + (field.name().orEmpty() to value))
    }

    override fun onAction(field: FormFieldModel) = Unit

    suspend fun awaitViewModelPrepared() = prepared.await()

    private suspend fun applicantIdAwaited(): String {
        prepared.await()
        return applicantId!!
    }

    /** Applies [transform] to the state, one transform at a time. */
    fun updateState(transform: suspend (EkycState) -> EkycState) {
        viewModelScope.launch { stateLock.withLock { state.value = transform(state.value) } }
    }

    /** Runs [block] with the progress shown; a failure is the screen's error. */
    suspend fun runWithProgress(block: suspend () -> Unit) {
        showProgress(true)
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            throwError(e)
        } finally {
            showProgress(false)
        }
    }

    /** Sends the form (or, from the code entry, again to have a new code sent). */
    fun submit() {
        if (isReadOnly) return
        viewModelScope.launch {
            runWithProgress {
                val values = fieldValues().filterValues { it != null }.mapValues { JsonPrimitive(it.value) }
                val response = try {
                    applicantInfoRepository.service.submitEkyc(applicantIdAwaited(), documentType, EkycSubmitRequest(values))
                } catch (e: Exception) {
                    // A resend refused on the code entry is shown under the code, the resend offered again.
                    if (state.value !is OtpConfirm) throw e
                    countdownJob?.cancel()
                    return@runWithProgress updateState(ResendErrorLambda(this@EkycViewModel, e))
                }
                onConfirmationResponse(response)
            }
        }
    }

    /** The server's answer to a submit: the eID handoff, or the code entry with its countdown. */
    suspend fun onConfirmationResponse(response: ConfirmationResponse) {
        if (response.status == STATUS_COMPLETED) return complete()
        confirmation = response
        if (response.confirmationType == TYPE_EID) {
            fireEvent(EidConfirmationEvent(response.mobileToken, response.url, response.certificatePem, response.id))
            return
        }
        if (response.confirmationType == TYPE_OAUTH) {
            val source = fieldValues()["source_id"].orEmpty()
            oauthInstructions = EkycOauthInstructions(
                sourceResolver.resolveSourceValue(documentType, "$source.instructionsTitle", "sns_ekyc_instructions_oauth_title"),
                sourceResolver.resolveSourceValue(documentType, "$source.instructions", null),
                sourceResolver.resolveSourceValue(documentType, "$source.submitData", "sns_ekyc_action_continue"),
            )
            updateState(EkycExternalBrowserLambda(response.url.orEmpty(), response.callbackUrl.orEmpty(), response.externalBrowser == true, this))
            return
        }
        stateLock.withLock { state.value = buildOtpConfirm().copy(submitResponse = response) }
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch { ResendCountdown(this@EkycViewModel).execute() }
    }

    /** Sends the typed [code] for the current confirmation; a refused code is shown under the input. */
    fun submitCode(code: CharSequence) {
        val confirmationId = confirmation?.id ?: return
        submitJob?.cancel()
        submitJob = viewModelScope.launch {
            runWithProgress {
                try {
                    val response = applicantInfoRepository.service.confirmEkyc(
                        applicantIdAwaited(), confirmationId, ApplicantRequest(code = StringPayload(code.toString()))
                    )
                    if (response.status == STATUS_COMPLETED) complete()
                } catch (e: Exception) {
                    // The server's refusal (an API error) is a wrong code; anything else is the screen's error.
                    if (ErrorMapper.map(commonDataSource, e) !is SNSException.Api) throw e
                    countdownJob?.cancel()
                    updateState(EkycCodeErrorLambda(this@EkycViewModel, confirmation))
                }
            }
        }
    }

    /** Back from the eID or the OAuth provider's page: the flow's status is checked at once. */
    fun onFlowReturned() {
        viewModelScope.launch(block = EkycPresentLambda(this, EkycCheckLambda(this)))
    }

    suspend fun checkStatus() = EkycFlowStatusLoader(this).execute()

    fun onStatusResult(status: String?) {
        if (status == STATUS_COMPLETED) complete()
    }

    /** One status request of the poller: a completed flow finishes the step. */
    suspend fun fetchStatus(applicantId: String, flowId: String, request: ApplicantRequest) {
        val status = runCatching { applicantInfoRepository.service.getEkycFlowStatus(applicantId) }.getOrNull()?.status
        if (status == STATUS_COMPLETED) complete()
    }

    private fun complete() {
        if (finished) return
        finished = true
        countdownJob?.cancel()
        finish(FinishArgs(completed = true))
    }

    /** The code entry shown, or its texts with no countdown running. */
    suspend fun currentOtpConfirm(): OtpConfirm = state.value as? OtpConfirm ?: buildOtpConfirm()

    /** The code entry's texts, with no countdown running. */
    suspend fun buildOtpConfirm(): OtpConfirm = OtpConfirm(
        title = getString("sns_confirmation_code_phone_title"),
        subtitle = getString("sns_confirmation_code_phone_subtitle")?.replace("{phone}", fieldValues()["phone"].orEmpty()),
        buttonResendCode = getString("sns_confirmation_code_action_resend"),
        error = null,
        secondsRemaining = 0L,
        submitResponse = confirmation,
    )

    /** The countdown's label: "Send again in {time}" with [seconds] left. */
    suspend fun buildResendLabel(seconds: Long): String? =
        getString("sns_confirmation_code_resendCountdown")?.replace("{time}", TimeFormatter.format(seconds))

    companion object {
        private const val KEY_VALUES = "KEY_VALUES"
        private const val STATUS_COMPLETED = "completed"
        private const val TYPE_EID = "eid"
        private const val TYPE_OAUTH = "oauth"
        private val PREDEFINED = setOf("country", "source_id")
    }
}
