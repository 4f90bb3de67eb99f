/*
 * Runs one MRTD chip read and turns its result into view model state and an NFC scan analytics
 * event. Progress from the reader is written straight into the view model's progress field. A
 * success sets SUCCESS. A failure marks that failed attempts exist, records whether the error was
 * an MrtdUnknownError, and chooses between IDLE and ERROR depending on the cause.
 */
package com.ixrevan.sns.internal.core.presentation.nfc

import android.nfc.tech.IsoDep
import com.ixrevan.sns.core.data.model.SNSException
import com.ixrevan.sns.internal.core.analytics.AnalyticsEventBuilder
import com.ixrevan.sns.internal.core.analytics.PrimaryAction
import com.ixrevan.sns.internal.core.analytics.PrimaryActionState
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdReadFailure
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdReadSuccess
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdThrowableError
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdUnknownError

/**
 * Reads the chip through [isoDep], reports the outcome to analytics and updates the reading state.
 */
internal suspend fun NfcReadViewModel.readNfcCoroutine(
    isoDep: IsoDep
) {
    val updateProgress: (Int) -> Unit = { progress: Int ->
        this@readNfcCoroutine.progress = progress
    }

    val result = reader.read(isoDep, updateProgress)
    when (result) {
        MrtdReadSuccess -> {
            val event = AnalyticsEventBuilder().primaryAction(PrimaryAction.NfcScan)
            event.actionStates.add(PrimaryActionState.Completed)
            // listOfNotNull drops the sessionId pair when sessionId is null, so the key is left
            // out rather than sent as null.
            event.params = listOfNotNull(
                "numberOfAttempts" to attempt,
                "reader" to type,
                sessionId?.let { "sessionId" to it }
            ).toMap()
            event.send(false)
            readingStep = ReadingStep.SUCCESS
        }

        is MrtdReadFailure -> {
            val message = result.errorMessage()
            val event = AnalyticsEventBuilder().primaryAction(PrimaryAction.NfcScan)
            event.actionStates.add(PrimaryActionState.Failed)
            event.params = listOfNotNull(
                "attempt" to attempt,
                "error" to message,
                "reader" to type,
                sessionId?.let { "sessionId" to it }
            ).toMap()
            event.send(false)
            hasFailedAttempts = true
            // This is overwritten on each failure, so it describes only the latest one: true only
            // for MrtdUnknownError.
            isLastErrorAccessRejected = result is MrtdUnknownError

            // This is null for failures that carry no throwable, and those fall through to ERROR.
            val cause = (result as? MrtdThrowableError)?.throwable
            val state = if (cause is SNSException) {
                // An SNSException is passed to onResult, and the step goes back to IDLE instead of
                // showing ERROR.
                onResult(cause)
                ReadingStep.IDLE
            } else {
                ReadingStep.ERROR
            }
            readingStep = state
        }
    }
}
