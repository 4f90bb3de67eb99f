package com.ixrevan.sns.core.data.model

/**
 * The SDK's state as the complete handler receives it: where the applicant stands with the
 * verification.
 */
sealed class SNSSDKState {
    data object Initial : SNSSDKState()

    /** The SDK runs: the applicant has steps to go. */
    data object Ready : SNSSDKState()

    /** Every step is sent: the review is pending. */
    data object Pending : SNSSDKState()

    /** The review ended with [answer] (GREEN, RED). */
    data class Completed(val answer: String?) : SNSSDKState()

    data class Failed(val exception: Throwable) : SNSSDKState()
}
