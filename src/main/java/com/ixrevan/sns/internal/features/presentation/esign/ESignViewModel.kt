package com.ixrevan.sns.internal.features.presentation.esign

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.FinishArgs
import com.ixrevan.sns.internal.core.common.FinishReason
import com.ixrevan.sns.internal.core.common.getParcelableCompat
import com.ixrevan.sns.internal.core.presentation.form.FormConfig
import com.ixrevan.sns.internal.core.presentation.form.FormSection
import com.ixrevan.sns.internal.core.presentation.form.FormState
import com.ixrevan.sns.internal.core.presentation.form.FormViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.ActionFormItem
import com.ixrevan.sns.internal.core.presentation.form.model.BoolFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.FormFieldModel
import com.ixrevan.sns.internal.core.presentation.form.model.FormItem
import com.ixrevan.sns.internal.core.presentation.form.model.MaskedFieldItem
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RemoteField
import com.ixrevan.sns.internal.features.data.model.esign.ESignAgreement
import com.ixrevan.sns.internal.features.data.model.esign.ESignAgreementGroup
import com.ixrevan.sns.internal.features.data.model.esign.ESignDocumentResponse
import com.ixrevan.sns.internal.features.data.model.esign.ESignDocumentsData
import com.ixrevan.sns.internal.features.data.model.esign.ESignFieldContainer
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.domain.esign.AgreementUseCase
import com.ixrevan.sns.internal.features.domain.esign.ESignUseCase
import com.ixrevan.sns.internal.features.domain.esign.FileDownloadUseCase
import com.ixrevan.sns.internal.features.domain.esign.OtpUseCase
import com.ixrevan.sns.internal.features.domain.esign.StatusUseCase
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.io.File

/**
 * The e-sign step: the documents' agreements, the data the applicant provides for them, the
 * documents themselves (downloaded to [tempDir] and opened), then the code that signs them. Each
 * step is the server's session status ([statusResponse]); the agreement, data and documents
 * screens are forms (this is their FormViewModel), the code goes to the OTP input.
 */
internal class ESignViewModel(
    val args: Bundle?,
    handle: SavedStateHandle,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
    val applicantRepository: ApplicantRepository,
    val tempDir: File,
    val fileDownloadUseCase: FileDownloadUseCase,
    private val eSignUseCase: ESignUseCase,
    private val otpUseCase: OtpUseCase,
    val statusUseCase: StatusUseCase,
    private val agreementUseCase: AgreementUseCase,
) : BaseViewModel<SNSESignViewState>(commonDataSource, dynamicRepository), FormViewModel {

    /** The step's document (the E_SIGN idDocSet). */
    val document: Document? get() = args?.getParcelableCompat(ARG_DOCUMENT, Document::class.java, null)

    val idDocSetType: String get() = document?.type?.value ?: "E_SIGN"

    override val documentType: String get() = idDocSetType

    /** The session as the server last answered. */
    var statusResponse: ESignDocumentResponse? = null

    /** What the applicant entered in the forms: agreements (sns_agr_<id> -> "true") and data fields. */
    var fieldValueCache: Map<String, String> = emptyMap()

    /** Each document's agreements, by document id. */
    var agreementGroups: Map<String, ESignAgreementGroup> = emptyMap()

    /** The running download of a document (its sheet shows while it runs). */
    var bottomSheetJob: Job? = null

    private var finishing = false

    private val state = MutableStateFlow(SNSESignViewState(ESignLoadingState, null, false, null, true))

    private val formState = MutableStateFlow(FormState(0, emptyList(), null, FormConfig()))

    override val form = ESignAgreementListProvider(this)

    override fun getFormState(): StateFlow<FormState> = formState

    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> = state

    override fun onFirstAttach() {
        viewModelScope.launch(block = initializeBlock())
    }

    fun currentState(): SNSESignViewState = state.value

    fun currentScreen(): Screen = state.value.analytics?.screen ?: Screen.ESignAgreementScreen

    /** Runs [change] on the state (at once, on the main thread). */
    fun updateState(change: suspend SNSESignViewState.() -> SNSESignViewState) {
        viewModelScope.launch { state.value = state.value.change() }
    }

    fun withoutBottomSheet(state: SNSESignViewState): SNSESignViewState =
        (state.view as? DocumentsView)?.let { state.copy(view = it.copy(bottomSheet = null)) } ?: state

    fun isFinishingWithResult(): Boolean = finishing

    /** Whether the button of [view] (the screen shown) may go on: every required agreement ticked, every field filled. */
    fun isButtonEnabled(view: ESignDocumentState = state.value.view): Boolean = when (view) {
        AgreementAction -> isLastAgreementItemVisible
        is DataView -> isDataFilled
        else -> true
    }

    /** Every data field of the session filled. */
    private val isDataFilled: Boolean get() = statusResponse?.fields.orEmpty().all { !fieldValueCache[it].isNullOrBlank() }

    /** The agreement screen's button: enabled once every required agreement is ticked. */
    val isLastAgreementItemVisible: Boolean
        get() = agreementGroups.values.flatMap { it.agreements.orEmpty() }.filter { it.isRequired }
            .all { fieldValueCache["sns_agr_${it.id}"] == "true" }

    suspend fun initialize() {
        eSignUseCase.execute(applicantRepository).onSuccess { handleStatus(it) }.onFailure { throwError(it, idDocSetType) }
    }

    /** Shows the step of the session that the server answered with. */
    suspend fun handleStatus(response: ESignDocumentResponse) {
        statusResponse = response
        AppLogger.d("SNSESignViewModel", "status: ${response.status}", null)
        when (response.status) {
            "agreement" -> loadAgreements(response)
            "documents" -> showDocuments()
            "otp" -> state.value = ESignOtpStateLambda(this, 0).invoke(state.value)
            "completed" -> {
                state.value = ESignClearStateLambda().invoke(state.value)
                ESignFinishCoroutine(this).invoke(viewModelScope)
            }
            else -> state.value = ConfirmationFailureLambda(this).invoke(state.value.copy(isLoading = false))
        }
    }

    /** The agreement screen: one agreement a document of [document]. */
    suspend fun loadAgreements(document: ESignDocumentResponse) {
        agreementGroups = document.documents.orEmpty().associate {
            it.id.toString() to ESignAgreementGroup(listOf(ESignAgreement(it.id.toString(), it.name, true)))
        }
        state.value = AgreementActionLambda(this).invoke(state.value)
        showForm(agreementGroups.values.flatMap { it.agreements.orEmpty() }.map {
            BoolFieldItem(RemoteField(id = it.id, name = "sns_agr_${it.id}", label = it.title, isRequired = it.isRequired), PAGE)
        })
    }

    /** Accepts the ticked agreements, then asks for the data. */
    suspend fun sendAgreements() {
        val ids = fieldValueCache.filter { it.key.startsWith("sns_agr_") && it.value == "true" }.keys.map { it.removePrefix("sns_agr_") }
        agreementUseCase.execute(applicantRepository, ids).onFailure { state.value = state.value.copy(isLoading = false); throwError(it, idDocSetType); return }
        showProvidedData()
    }

    private suspend fun showProvidedData() {
        val fields = statusResponse?.fields.orEmpty().map { ESignFieldContainer(it, fieldValueCache[it]) }
        state.value = ProvidedDataLambda(ESignDocumentsData(fields), this).invoke(state.value).copy(buttonEnabled = isDataFilled)
        showForm(fields.map { MaskedFieldItem(RemoteField(id = it.name, name = it.name, label = it.name, isRequired = true), PAGE) })
    }

    private suspend fun showDocuments() {
        state.value = documentsViewLambda()
        showForm(statusResponse?.documents.orEmpty().map {
            ActionFormItem(PAGE, it.name, null, FormFieldModel(ACTION_OPEN, it.id.toString()), FormItem.Action.Type.NORMAL, "sns_doc_${it.id}")
        })
    }

    private fun showForm(fields: List<FieldViewModel>) {
        formState.value = FormState(0, listOf(FormSection(0, null, null, fields)), mapOf(PAGE to fieldValueCache), FormConfig())
    }

    /** Asks the server to send the code ([initial]: the first one, else a resend). */
    suspend fun requestOtp(initial: Boolean) {
        AppLogger.d("SNSESignViewModel", "requestOtp: initial=$initial", null)
        otpUseCase.execute(applicantRepository, null)
            .onSuccess { handleStatus(it) }
            .onFailure { error -> state.value = ConfirmationCodeErrorLambda(this).invoke(state.value).copy(isLoading = false).also { AppLogger.w("SNSESignViewModel", "code request refused", error) } }
    }

    /** Signs with [code]; a refused code shows the code error. */
    suspend fun confirmOtp(code: String) {
        otpUseCase.confirm(applicantRepository, code)
            .onSuccess { handleStatus(it) }
            .onFailure { state.value = ConfirmationCodeErrorLambda(this).invoke(state.value).copy(isLoading = false) }
    }

    suspend fun checkCode(code: String) = ESignLoadByIdCoroutine(this, code).invoke(viewModelScope)

    suspend fun resendCode() = LoadAgreementLambda(this).invoke(viewModelScope)

    fun onContinueClick() {
        viewModelScope.launch {
            state.value = state.value.showLoading()
            when (state.value.view) {
                AgreementAction -> SubmitAgreementLambda(this@ESignViewModel).invoke(this)
                is DataView -> ESignProvideDataCoroutine(this@ESignViewModel).invoke(this)
                is DocumentsView -> initLambda()
                else -> state.value = state.value.copy(isLoading = false)
            }
        }
    }

    /** Back on the documents: the data again. */
    suspend fun closeDocument(document: Document) {
        AppLogger.d("SNSESignViewModel", "closeDocument ${document.type.value}", null)
        showProvidedData()
    }

    /** Back on the data: the agreements again. */
    suspend fun backFromSubmit() {
        statusResponse?.let { loadAgreements(it) }
    }

    /** Back on the code input: the documents again. */
    suspend fun backFromOtp() {
        showDocuments()
    }

    fun finish(reason: FinishReason) {
        finishing = true
        finish(FinishArgs(completed = reason == FinishReason.COMPLETED))
    }

    fun handleFileDownloadSuccess(documentId: Int, file: File) {
        bottomSheetJob = null
        updateState { withoutBottomSheet(this) }
        fireEvent(OpenImage(file, statusResponse?.documents?.firstOrNull { it.id == documentId }?.name ?: file.name))
    }

    fun handleFileDownloadFailed(documentId: Int, error: Throwable) {
        AppLogger.w("SNSESignViewModel", "download of $documentId failed", error)
        bottomSheetJob = null
        updateState { ConfirmationFailureLambda(this@ESignViewModel).invoke(this) }
    }

    override fun onValueChanged(field: FieldViewModel, value: String?) {
        val name = field.name() ?: return
        fieldValueCache = if (value.isNullOrEmpty()) fieldValueCache - name else fieldValueCache + (name to value)
        updateState { viewStateLambda(this) }
    }

    /** A document of the documents screen: downloaded and opened. */
    override fun onAction(field: FormFieldModel) {
        val documentId = field.value?.toIntOrNull() ?: return
        if (field.action != ACTION_OPEN) return
        bottomSheetJob?.cancel()
        bottomSheetJob = viewModelScope.launch {
            state.value = ESignDocumentDownloadLambda(this@ESignViewModel).invoke(state.value)
            EsignDownloadAction(documentId, this@ESignViewModel).execute()
        }
    }

    companion object {
        const val ARG_DOCUMENT = "ARG_DOCUMENT"
        private const val PAGE = "esign"
        private const val ACTION_OPEN = "openDocument"
    }
}
