package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.domain.ekyc.EidErrorReporter
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.EidLogger
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.EidException
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.PinAuthentication
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.SNSEidExceptionReason
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.Start
import com.ixrevan.sns.internal.core.common.FinishArgs
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.PinChange
import de.authada.library.api.Can
import de.authada.library.api.CheckFailedReason
import de.authada.library.api.pinChanger.TPin
import de.authada.library.api.unblock.Puk
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.PinUnblock
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import de.authada.library.api.SecretWrong
import de.authada.library.api.authentication.Pin
import java.net.URL
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.merge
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
    dynamicRepository: DynamicDataSource,
) : BaseViewModel<BaseEidState>(commonDataSource, dynamicRepository) {

    override val documentType: String get() = "E_KYC"

    val step = MutableStateFlow<BaseParcelable?>(null)
    val eidState = MutableStateFlow<BaseEidState?>(null)
    val authProgress = MutableStateFlow<Int?>(null)
    val cardFound = MutableStateFlow(false)

    /** The scan's hint (searching, scanning) and the NFC adapter's state last seen (null: not known). */
    val hintFlow = MutableStateFlow<String?>(null)
    val nfcState = MutableStateFlow<Boolean?>(null)
    private val screenLock = Mutex()

    /** The service that asks for the card's data (told in the legal info). */
    val serviceInfo: String? get() = url?.let { runCatching { URL(it).host }.getOrNull() }

    /** The last PIN request: after a wrong PIN it carries what the card said. */
    val pinRequest = MutableStateFlow<RequestPinEvent?>(null)

    @Volatile
    var completed = false

    var supportedAPIVersions: Map<String, ByteArray> = emptyMap()
        private set

    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> = eidState.filterNotNull()

    override fun onFirstAttach() {
        // The scanning screens show the progress and hint as they change.
        viewModelScope.launch { merge(authProgress, hintFlow).collect { if (step.value in listOf(NfcProgress, NfcScan, NfcReading)) refreshScreen() } }
        start()
    }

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
        EidLogger.log("Started, security protocols ${supportedDeviceInfoSecurityProtocols.toList()}")
        this.supportedAPIVersions = supportedAPIVersions
        pinRequest.value = RequestPinEvent(null)
    }

    /** Shows [step]: its screen is built from the step, the scan's progress and hint. */
    fun updateState(step: BaseParcelable) {
        this.step.value = step
        refreshScreen()
    }

    private fun refreshScreen() {
        viewModelScope.launch {
            screenLock.withLock {
                val current = step.value ?: return@withLock
                eidState.value = EidScreenStateLambda(this@EidMainViewModel)(current, authProgress.value, hintFlow.value)
            }
        }
    }

    /** A button of the screen: each action moves the flow on, asks for a secret or leaves (the transport PIN's and the PUK's entries are the screen's). */
    fun onAction(action: EidAction) {
        when (action) {
            ContinueAction, UnlockContinueAction, CancelAction, CancelScanAction, StopScanAction -> updateState(NavigateAction)
            PinTypeInfoAction -> viewModelScope.launch { showPinInfoAlert() }
            LearnMoreAction -> viewModelScope.launch { showServiceInfoAlert() }
            is RequestPinEvent -> fireEvent(EnterPinEvent(action.secretWrong == SecretWrong.PIN_WRONG_ONE_PIN_TRY_LEFT_CAN_PIN_REQUIRED))
            is RequestCan -> fireEvent(EnterCanEvent(action.pin))
            is RequestCanForTransportPin -> fireEvent(EnterCanForTransportPinEvent(action.pin, action.newPin, action.lastPinDigit))
            Retry, ReloadAction -> start()
            else -> finish()
        }
    }

    /** The PIN (and, once the card asks for it, the CAN) entered: the card is read with them. */
    fun enterPin(pin: String, can: String? = null) {
        updateState(NfcProgress)
        val secret = Pin(pin)
        fireEvent(AuthadaInteractionEvent(PinAuthentication(secret, can?.let(::Can), EidAuthCallback(this, secret), ::onCommandError)))
    }

    /** The transport PIN and the user's new PIN (and the CAN, once the card asks for it) entered: the card's PIN is changed. */
    fun changePin(transportPin: String, newPin: String, can: String? = null) {
        updateState(NfcProgress)
        val tPin = TPin(transportPin)
        val pin = Pin(newPin)
        fireEvent(AuthadaInteractionEvent(PinChange(tPin, pin, can?.let(::Can), null, PinChangeCallback(this, tPin, pin), ::onCommandError)))
    }

    /** The PUK entered: the card's PIN is unblocked. */
    fun unblock(puk: String) {
        updateState(NfcProgress)
        fireEvent(AuthadaInteractionEvent(PinUnblock(Puk(puk), PinUnblockCallback(this), ::onCommandError)))
    }

    /** The card asks for the CAN before the transport PIN's last try: the CAN is asked for, both PINs kept. */
    fun onPinChangeCardCheckFailed(reason: CheckFailedReason, transportPin: TPin, newPin: Pin) {
        EidLogger.log("Card check failed on PIN change $reason")
        when (reason) {
            CheckFailedReason.ONE_PIN_TRY_LEFT_CAN_PIN_REQUIRED -> updateState(CanPrompt(RequestCanForTransportPin(transportPin.value, newPin.value, null)))
            CheckFailedReason.NO_EID_CARD -> updateState(NfcScan)
        }
    }

    fun updateCardState(found: Boolean) {
        cardFound.value = found
        viewModelScope.launch { updateScanHint(found) }
    }

    /** A wrong PIN or CAN: the PIN (with the CAN once one try is left) or the CAN is asked for again. */
    @JvmOverloads
    fun handleSecretWrong(secretWrong: SecretWrong, pin: Pin? = null) {
        EidLogger.log("Secret wrong $secretWrong")
        pinRequest.value = RequestPinEvent(secretWrong)
        if (secretWrong == SecretWrong.CAN_WRONG_CAN_PIN_REQUIRED && pin != null) return updateState(CanPrompt(RequestCan(pin.value), wrongCan = true))
        updateState(NavigateAction)
        onAction(RequestPinEvent(secretWrong))
    }

    /**
     * A wrong transport PIN: its change is entered again (at its last try the card then asks for the
     * CAN); a wrong CAN: the CAN again, both PINs kept.
     */
    fun handlePinChangeSecretWrong(secretWrong: SecretWrong, transportPin: TPin, newPin: Pin) {
        EidLogger.log("Secret wrong on PIN change $secretWrong")
        if (secretWrong == SecretWrong.CAN_WRONG_CAN_PIN_REQUIRED) return updateState(CanPrompt(RequestCanForTransportPin(transportPin.value, newPin.value, null), wrongCan = true))
        updateState(PinSelection)
        fireEvent(EnterTransportPinEvent)
    }

    /** The card asks for the CAN before the PIN's last try: the CAN is asked for, the PIN kept. */
    fun onAuthCardCheckFailed(reason: CheckFailedReason, pin: Pin) {
        EidLogger.log("Card check failed $reason")
        when (reason) {
            CheckFailedReason.ONE_PIN_TRY_LEFT_CAN_PIN_REQUIRED -> updateState(CanPrompt(RequestCan(pin.value)))
            CheckFailedReason.NO_EID_CARD -> updateState(NfcScan)
        }
    }

    fun showError(
        message: String,
        reason: SNSEidExceptionReason,
        titleKey: String = "sns_eid_error_title",
        subtitleKey: String = "sns_eid_error_subtitle",
        actionKey: String = "sns_alert_action_dismiss",
        action: EidAction? = null,
    ) {
        EidLogger.log("Error $message (${reason.code})")
        viewModelScope.launch(block = ReportEidExceptionLambda(this, reason))
        viewModelScope.launch {
            showProgress(false)
            val error = EidInfoState(
                title = getString(titleKey),
                subtitle = getString(subtitleKey),
                buttonText = getString(actionKey),
                icon = null,
                buttonAction = action,
                analyticsWrapper = AnalyticsWrapper(Screen.OopsActionScreen, mapOf("reason" to reason.code)),
            )
            screenLock.withLock {
                step.value = null
                eidState.value = error
            }
        }
    }

    fun showNetworkError(message: String, action: EidAction?) =
        showError(message, SNSEidExceptionReason.NetworkError, "sns_oops_network_title", "sns_oops_network_html", "sns_oops_action_retry", action)

    fun onNfcNotActive() =
        showError("NFC not active", SNSEidExceptionReason.NFCNotAvailable, subtitleKey = "sns_alert_nfcIsDisabled", action = Retry)

    fun finishWithError(message: String, error: EidException) {
        EidLogger.log(message)
        throwError(error)
    }

    private fun finish() = finish(FinishArgs(completed = false))

    private fun onCommandError(error: Exception) {
        showProgress(false)
        throwError(error)
    }

    companion object {
        /** The analytics screen of a step: the CAN's request is an action screen. */
        fun screenName(step: BaseParcelable): Screen = if (step is CanPrompt) Screen.OopsActionScreen else Screen.Other
    }
}
