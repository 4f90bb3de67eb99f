/*
 * Keeps the NFC read state in a SavedStateHandle and exposes it as a StateFlow of NfcState for the
 * presenter. The reading step and progress are combined into one state value, and only READING
 * carries the progress number. The presenter writes attempt, progress, readingStep and job
 * directly. reset and startListening cancel any running job before changing the step. type and
 * sessionId come from the DocConfig subtype and are used in analytics payloads.
 */
package com.ixrevan.sns.internal.core.presentation.nfc

import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.core.data.model.SNSException
import com.ixrevan.sns.internal.core.presentation.common.StateHolder
import com.ixrevan.sns.internal.core.presentation.screen.base.SavedStateValue
import com.ixrevan.sns.internal.features.data.model.common.DocConfig
import com.ixrevan.sns.internal.features.data.model.common.MrtdRequest
import com.ixrevan.sns.internal.features.data.model.common.NfcMrtdResult
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

internal class NfcReadViewModel(
    internal val scope: CoroutineScope,
    handle: SavedStateHandle,
    docConfig: DocConfig,
    internal val reader: MrtdUseCase,
    internal val onResult: (SNSException) -> Unit,
) : StateHolder<NfcState?> {

    /**
     * Maps the config subtype to the reader label sent as "reader" in analytics.
     */
    internal val type = when (docConfig) {
        is MrtdRequest -> "basic"
        is NfcMrtdResult -> "kinegram"
    }

    /**
     * sessionId is null for any config that is not an NfcMrtdResult.
     */
    internal val sessionId = (docConfig as? NfcMrtdResult)?.sessionId

    internal var attempt: Int by SavedStateValue(
        handle, STATE_ATTEMPT,
        docConfig.initialAttempt(), false
    )

    internal var hasFailedAttempts: Boolean by SavedStateValue(
        handle, STATE_HAS_FAILED_ATTEMPTS,
        false, false
    )

    internal var isLastErrorAccessRejected: Boolean by SavedStateValue(
        handle, STATE_IS_LAST_ERROR_ACCESS_REJECTED,
        false, false
    )

    internal var progress: Int by SavedStateValue(
        handle, STATE_PROGRESS,
        0, false
    )

    /**
     * A config whose initialAttempt() is above zero starts in LISTENING, and one at zero starts in
     * IDLE. For example, initialAttempt() of 1 gives LISTENING.
     */
    internal var readingStep: ReadingStep by SavedStateValue(
        handle, STATE_NFC_READING_STEP,
        if(docConfig.initialAttempt() > 0) ReadingStep.LISTENING else ReadingStep.IDLE, false
    )

    /**
     * The flow reads the same handle keys that readingStep and progress use, starting from their
     * current values. With SharingStarted.Lazily it stays null until first collected.
     */
    private val stateFlow: StateFlow<NfcState?> = combine(
        handle.getStateFlow(STATE_NFC_READING_STEP, readingStep),
        handle.getStateFlow(STATE_PROGRESS, progress),
    ) { readingState, progress ->
        when(readingState) {
            ReadingStep.IDLE -> NfcIdleState
            ReadingStep.LISTENING -> NfcListeningState
            ReadingStep.READING -> StateReading(progress)
            ReadingStep.SUCCESS -> NfcActiveState
            ReadingStep.ERROR -> NfcErrorState
        }
    }.stateIn(scope, SharingStarted.Lazily, null)

    override fun getState(): StateFlow<NfcState?> = stateFlow

    internal var job: Job? = null

    /**
     * Returns to IDLE with zero progress. The reader-mode flag then goes false through the
     * presenter's observer.
     */
    internal fun reset() {
        job?.cancel()
        job = null

        progress = 0
        readingStep = ReadingStep.IDLE
    }

    /**
     * Moving to LISTENING makes the presenter enable reader mode once the dialog reports resumed.
     */
    internal fun startListening() {
        job?.cancel()
        job = null

        progress = 0
        readingStep = ReadingStep.LISTENING
    }

    companion object {
        internal const val STATE_ATTEMPT = "STATE_ATTEMPT"

        internal const val STATE_HAS_FAILED_ATTEMPTS = "STATE_HAS_FAILED_ATTEMPTS"

        internal const val STATE_IS_LAST_ERROR_ACCESS_REJECTED = "STATE_IS_LAST_ERROR_ACCESS_REJECTED"

        internal const val STATE_PROGRESS = "STATE_PROGRESS"

        internal const val STATE_NFC_READING_STEP = "STATE_NFC_READING_STEP"
    }
}
