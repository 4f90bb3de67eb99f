/*
 * Turns each NFC reader state into a ReadState filled with localized texts and passes it to the
 * wrapped collector. Plain texts come from stringLookup by key. The formatter receives a format
 * key and a fallback key, and it may return null. The retry, skip and fallback-document choices in
 * the error and intro states depend on the view model's attempt count, its last error kind and its
 * thresholds, which are read again at each emission.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import com.ixrevan.sns.internal.core.presentation.nfc.NfcActiveState
import com.ixrevan.sns.internal.core.presentation.nfc.NfcErrorState
import com.ixrevan.sns.internal.core.presentation.nfc.NfcListeningState
import com.ixrevan.sns.internal.core.presentation.nfc.NfcState
import com.ixrevan.sns.internal.core.presentation.nfc.StateReading

import kotlinx.coroutines.flow.FlowCollector

internal class LayoutStateMapping(
    private val collector: FlowCollector<ReadState>,
    private val stringLookup: StringLookup,
    private val formatter: (String, String) -> String?,
    private val viewModel: MrtdReadViewModel,
) : FlowCollector<NfcState> {
    override suspend fun emit(value: NfcState) {
        // Any NfcState not matched below goes to the else branch and produces the intro screen.
        when (value) {
            is NfcListeningState -> {
                ReadListeningState(
                    title = stringLookup("sns_mrtdscan2_listening_title"),
                    subtitle = formatter("sns_mrtdscan2_listening_subtitle::%s", "sns_mrtdscan2_listening_subtitle"),
                    actionCancel = stringLookup("sns_alert_action_cancel")
                )
            }

            is StateReading -> {
                // Near the end of reading, switch to the "ending" texts
                val aboutToEnd = value.progress >= 60
                // For example, progress 59 gets the regular prompt and subtitle, while 60 or more
                // gets the ending ones; progress itself passes through unchanged.
                ReadReadingState(
                    title = if (aboutToEnd) {
                        formatter("sns_mrtdscan2_reader_ending_prompt", "sns_mrtdscan2_reader_prompt")
                    } else {
                        formatter("sns_mrtdscan2_reader_prompt::%s", "sns_mrtdscan2_reader_prompt")
                    },
                    subtitle = stringLookup(if (aboutToEnd) "sns_mrtdscan2_reader_ending_inProgress" else "sns_mrtdscan2_reader_inProgress"),
                    actionCancel = stringLookup("sns_alert_action_cancel"),
                    progress = value.progress
                )
            }

            is NfcActiveState -> {
                CompleteState(
                    title = stringLookup("sns_mrtdscan_reader_done")
                )
            }

            is NfcErrorState -> {
                // Retry is offered only when the last error was not an access rejection. Skip
                // appears on access rejection, or once attempt reaches attemptsToSkip. A fallback
                // document needs a doc config, and the attempts made since initialAttempt must
                // reach attemptsToFallback. For example, initial 1, attempt 4 and threshold 3 give
                // 3 >= 3, so forAttempt(4) supplies the document.
                ReadErrorState(
                    title = stringLookup("sns_mrtdscan_reader_error"),
                    actionRetry = stringLookup("sns_mrtdscan_action_retry")
                        .takeIf { !viewModel.nfc.isLastErrorAccessRejected },
                    actionSkip = stringLookup("sns_mrtdscan_action_skip")
                        .takeIf { viewModel.nfc.isLastErrorAccessRejected || viewModel.nfc.attempt >= viewModel.attemptsToSkip.value },
                    fallbackDocument = viewModel.docConfig.docConfig()
                        ?.takeIf { (viewModel.nfc.attempt - viewModel.docConfig.initialAttempt()) >= viewModel.attemptsToFallback.value }
                        ?.run {
                            // The config chosen for the current attempt number becomes
                            // fallbackDocument.
                            forAttempt(viewModel.nfc.attempt)
                        },
                )
            }

            else -> {
                // The intro skip action follows the same access-rejection or attempt-threshold
                // rule as the error branch.
                ReadIntroState(
                    title = formatter("sns_mrtdscan2_title::%s", "sns_mrtdscan2_title"),
                    // The body text starts after the animation placeholder
                    bodyMarkdown = formatter("sns_mrtdscan2_body::%s", "sns_mrtdscan2_body")?.substringAfter("{animation}"),
                    actionMore = stringLookup("sns_mrtdscan2_action_more"),
                    actionStart = stringLookup("sns_mrtdscan_action_start"),
                    actionSkip = stringLookup("sns_mrtdscan_action_skip")
                        .takeIf { viewModel.nfc.isLastErrorAccessRejected || viewModel.nfc.attempt >= viewModel.attemptsToSkip.value },
                )
            }
        }.let {
            // Each NfcState produces exactly one ReadState downstream.
            collector.emit(it)
        }
    }
}
