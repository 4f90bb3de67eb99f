package com.ixrevan.sns.internal.core.common

import com.ixrevan.sns.core.data.model.SNSCompletionResult

/** Why a screen is asked to finish. */
internal enum class FinishReason {
    BACK, CANCEL, CLOSED, COMPLETED
}

/** The finish reasons under the names that the screens use. */
internal object FinishReasons {
    @JvmField val BACK = FinishReason.BACK
    @JvmField val Cancel = FinishReason.CANCEL
    @JvmField val Closed = FinishReason.CLOSED
    @JvmField val COMPLETED = FinishReason.COMPLETED
    @JvmField val Completed = FinishReason.COMPLETED
}

/**
 * How a view model finishes its screen; [completed] tells a completed step from a closed one, and
 * a [result] ends the SDK with it.
 */
internal data class FinishArgs(val completed: Boolean = false, val result: SNSCompletionResult? = null)

/** Finishes the screen and ends the SDK with [result]. */
internal fun SuccessFinish(result: SNSCompletionResult) = FinishArgs(true, result)
