/*
 * Drives the MRTD NFC read screen: NfcReadViewModel does the reading, and this class maps its
 * state into ReadState for the UI and handles skip, back and exit. Skipping, a confirmed exit, or
 * back while reading is inactive all go through readMrtd, which picks an MRTDError from the NFC
 * history, reports it through MrtdErrorReporter, and then either finishes or raises the failure.
 * Document type values and the skip and fallback counts are held as SavedStateValue entries in the
 * SavedStateHandle. Back with no skip attempts configured first asks for confirmation through
 * exitConfirmation instead of reporting at once.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.ViewIntent
import com.ixrevan.sns.core.presentation.base.ViewModelConfig
import com.ixrevan.sns.internal.core.common.FinishArgs
import com.ixrevan.sns.internal.core.common.FinishReason
import com.ixrevan.sns.internal.core.common.FinishReasons
import com.ixrevan.sns.internal.core.presentation.nfc.NfcActiveState
import com.ixrevan.sns.internal.core.presentation.nfc.NfcReadViewModel
import com.ixrevan.sns.internal.core.presentation.screen.base.SavedStateValue
import com.ixrevan.sns.internal.features.data.model.common.DocConfig
import com.ixrevan.sns.internal.features.data.model.common.MRTDError
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdErrorReporter
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdUseCase
import com.ixrevan.sns.internal.features.domain.utils.LogUtils
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

internal class MrtdReadViewModel(
    handle: SavedStateHandle,
    private val logger: LogUtils,
    internal val docConfig: DocConfig,
    mrtdUseCase: MrtdUseCase,
    private val useCase: MrtdErrorReporter,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
) : BaseViewModel<ReadState>(commonDataSource, dynamicRepository, ViewModelConfig(3)) {

    /**
     * Seeded from docConfig and stored in the SavedStateHandle under these keys.
     */
    private val idDocType = SavedStateValue(handle, "STATE_IDDOCTYPE", docConfig.idDocType, false)
    private val idDocSetType = SavedStateValue(handle, "STATE_IDDOCSETTYPE", docConfig.documentType.type.value, false)

    /**
     * With no skip attempts configured, Int.MAX_VALUE is stored instead of
     * docConfig.attemptsToSkip.
     */
    internal val attemptsToSkip = SavedStateValue(handle, "STATE_ATTEMPTS_TO_SKIP", if (docConfig.hasAttemptsToSkip) docConfig.attemptsToSkip else Int.MAX_VALUE, false)
    internal val attemptsToFallback = SavedStateValue(handle, "STATE_ATTEMPTS_TO_FALLBACK", docConfig.attemptsToFallback, false)

    internal val nfc = NfcReadViewModel(
        scope = viewModelScope,
        handle = handle,
        docConfig = docConfig,
        reader = mrtdUseCase,
        onResult = ::handleError,
    )

    /**
     * A confirmed exit starts readMrtd with success false; cancel does nothing.
     */
    internal val exitConfirmation = ExitConfirmationStateHolder(
        viewModelScope,
        handle,
        { startReading() },
        ::noOp
    )

    internal val screenHelper: MrtdStateHolder = MrtdStateHolder(this)

    /**
     * AutoFinishCoroutine runs in viewModelScope, started once when the view model is built.
     */
    init {
        viewModelScope.launch {
            AutoFinishCoroutine(this@MrtdReadViewModel).run()
        }
    }

    private fun handleError(e: Throwable) {
        throwError(e, idDocSetType.value)
    }

    private fun noOp() {}

    /**
     * Progress is switched on here on the calling thread; readMrtd switches it off in its finally
     * block once the report completes or fails.
     */
    private fun startReading() {
        showProgress(true)
        viewModelScope.launch(Dispatchers.IO) { readMrtd(success = false)}
    }

    private suspend fun readMrtd(success: Boolean) {
        try {
            // Access rejection is checked first, then failed attempts; only when neither holds
            // does the report say the user skipped.
            val error = when {
                nfc.isLastErrorAccessRejected -> {
                    AppLogger.d("SumSubNfc", "NFC access data rejected")
                    MRTDError.AccessDataRejected
                }
                nfc.hasFailedAttempts -> {
                    AppLogger.d("SumSubNfc", "NFC skipped by user")
                    MRTDError.UserCanceled
                }
                else -> {
                    AppLogger.d("SumSubNfc", "NFC skipped by user")
                    MRTDError.UserSkipped
                }
            }
            val result = useCase.reportError(
                applicantId = docConfig.applicantId,
                docType = idDocType.value,
                countryCode = docConfig.country,
                error = error
            )
            // When skipping is allowed, a failed report does not stop the flow
            val failure = result.exceptionOrNull()?.takeUnless { docConfig.hasAttemptsToSkip }
            // Example: a failed report with hasAttemptsToSkip false raises that error, while with
            // hasAttemptsToSkip true the failure becomes null and finish runs.
            if (failure != null) {
                throwError(failure, idDocSetType.value)
            } else {
                finish(FinishArgs(success))
            }
        } finally {
            showProgress(false)
        }
    }

    override fun buildViewStateFlow(holder: BaseHolder): Flow<ReadState> {
        val strings = holder.strings
        // Without strings no labels can be built, so an error is raised and the UI receives no
        // states.
        if (strings == null) {
            LogUtils.logError(logger, "SNSMRTDReadViewModel", "buildViewStateFlow: no strings or config")
            val defaultError = IllegalStateException("Empty strings")
            throwError(defaultError, idDocSetType.value)
            return emptyFlow()
        }
        val localizer = strings::getString
        // Looks up the key formatted with the document type, falling back to the plain key
        val formatter: (String, String) -> String? = { key, fallbackKey ->
            localizer(String.format(key, idDocType.value)) ?: localizer(fallbackKey)
        }

        // Example: with idDocType PASSPORT, a key "sns_%s_hint" is tried as "sns_PASSPORT_hint"
        // before fallbackKey; null NFC states are dropped before mapping.
        return flow {
            nfc.state.filterNotNull().collect(LayoutStateMapping(this, StringLookup(strings), formatter, this@MrtdReadViewModel))
        }
    }

    override fun intent(intent: ViewIntent) {
        LogUtils.logDebug(logger, "SNSMRTDReadViewModel", "intent, $intent")
        when (intent) {
            is MrtdReadIntent -> when (intent) {
                StartListening -> nfc.startListening()
                StopListening -> nfc.reset()
                // Skipping reports the skip and finishes with success true, unlike back or a
                // confirmed exit.
                SkipRead -> {
                    showProgress(true)
                    viewModelScope.launch(Dispatchers.IO) { readMrtd(success = true) }
                }
            }
            else -> super.intent(intent)
        }
    }

    /**
     * Back while NFC is not active is consumed here by returning false; every other case falls
     * through to the base handling.
     */
    override fun onFinishCalled(w: FinishReason): Boolean {
        when {
            nfc.state.value !is NfcActiveState && w == FinishReasons.BACK -> {
                // Without skip attempts the user must confirm first; with them the skip is
                // reported right away with success false.
                if (!docConfig.hasAttemptsToSkip) {
                    exitConfirmation.exitConfirmation.setValue(true)
                } else {
                    showProgress(true)
                    viewModelScope.launch(Dispatchers.IO) { readMrtd(success = false) }
                }
                return false
            }
            else -> return super.onFinishCalled(w)
        }
    }
}
