package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository2
import com.ixrevan.sns.internal.features.domain.ekyc.EidErrorReporter
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.AppLogEid
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.EidException
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.PinAuthentication
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.SNSEidExceptionReason
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.Start
import de.authada.library.api.Can
import de.authada.library.api.SecretWrong
import de.authada.library.api.authentication.Pin
import java.net.URL
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * The German eID flow: starts the library's session with the eKYC confirmation's mobile token,
 * url and certificate, asks for the PIN, has the card read with it and ends with the tc-token url
 * ([SuccessEvent]) or an error screen. The library calls go to the screen as
 * [AuthadaInteractionEvent]s (it holds the activity the card reader needs).
 */
internal class EidMainViewModel(
    private val mobileToken: String?,
    private val url: String?,
    private val certificatePem: String?,
    val errorReporter: EidErrorReporter,
    val savedStateHandle: SavedStateHandle,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicRepository2,
) : BaseViewModel<BaseEidState>(commonDataSource, dynamicRepository) {

    override val documentType: String get() = "E_KYC"

    val step = MutableStateFlow<BaseParcelable?>(null)
    val eidState = MutableStateFlow<BaseEidState?>(null)
    val authProgress = MutableStateFlow<Int?>(null)
    val cardFound = MutableStateFlow(false)

    /** The last PIN request: after a wrong PIN it carries what the card said. */
    val pinRequest = MutableStateFlow<RequestPinEvent?>(null)

    @Volatile
    var completed = false

    var supportedAPIVersions: Map<String, ByteArray> = emptyMap()
        private set

    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> = eidState.filterNotNull()

    override fun onFirstAttach() = start()

    fun start() {
        val token = mobileToken
        val address = url
        val pem = certificatePem
        if (token == null || address == null || pem == null) {
            showError("Missing eID session data", SNSEidExceptionReason.InvalidToken, "sns_eid_error_tokenInvalid_title", "sns_eid_error_tokenInvalid_subtitle", "sns_oops_action_retry", ReloadAction)
            return
        }
        showProgress(true)
        fireEvent(AuthadaInteractionEvent(Start(token, URL(address), pem, AuthStartCallback(this), ::onCommandError)))
    }

    fun handleStartResult(supportedAPIVersions: HashMap<String, ByteArray>, supportedDeviceInfoSecurityProtocols: Array<String>) {
        AppLogEid.log("Started, security protocols ${supportedDeviceInfoSecurityProtocols.toList()}")
        this.supportedAPIVersions = supportedAPIVersions
        pinRequest.value = RequestPinEvent(null)
    }

    fun updateState(step: BaseParcelable) {
        this.step.value = step
    }

    /** The PIN (and, once the card asks for it, the CAN) entered: the card is read with them. */
    fun enterPin(pin: String, can: String? = null) {
        updateState(NfcProgress)
        fireEvent(AuthadaInteractionEvent(PinAuthentication(Pin(pin), can?.let(::Can), EidAuthCallback(this), ::onCommandError)))
    }

    fun updateCardState(found: Boolean) {
        cardFound.value = found
    }

    /** A wrong PIN or CAN: the PIN is asked for again with what the card said. */
    fun handleSecretWrong(secretWrong: SecretWrong) {
        AppLogEid.log("Secret wrong $secretWrong")
        pinRequest.value = RequestPinEvent(secretWrong)
        updateState(SessionController)
    }

    fun showError(
        message: String,
        reason: SNSEidExceptionReason,
        titleKey: String = "sns_eid_error_title",
        subtitleKey: String = "sns_eid_error_subtitle",
        actionKey: String = "sns_alert_action_dismiss",
        action: EidAction? = null,
    ) {
        AppLogEid.log("Error $message (${reason.code})")
        viewModelScope.launch(block = ReportEidExceptionLambda(this, reason))
        viewModelScope.launch {
            showProgress(false)
            eidState.value = EidInfoState(
                title = getString(titleKey),
                subtitle = getString(subtitleKey),
                buttonText = getString(actionKey),
                icon = null,
                buttonAction = action,
                analyticsWrapper = AnalyticsWrapper(Screen.OopsActionScreen, mapOf("reason" to reason.code)),
            )
        }
    }

    fun showNetworkError(message: String, action: EidAction?) =
        showError(message, SNSEidExceptionReason.NetworkError, "sns_oops_network_title", "sns_oops_network_html", "sns_oops_action_retry", action)

    fun onNfcNotActive() =
        showError("NFC not active", SNSEidExceptionReason.NFCNotAvailable, subtitleKey = "sns_alert_nfcIsDisabled", action = Retry)

    fun finishWithError(message: String, error: EidException) {
        AppLogEid.log(message)
        throwError(error)
    }

    private fun onCommandError(error: Exception) {
        showProgress(false)
        throwError(error)
    }
}
