/*
 * Lists the stages an NFC chip read can be in, including its two outcomes.
 */
package com.ixrevan.sns.internal.core.presentation.nfc

internal enum class ReadingStep {
    IDLE,
    LISTENING,
    READING,
    SUCCESS,
    ERROR
}
