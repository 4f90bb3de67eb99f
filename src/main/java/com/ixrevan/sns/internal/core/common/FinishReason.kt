package com.ixrevan.sns.internal.core.common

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

/** How a view model finishes its screen; [completed] tells a completed step from a closed one. */
internal data class FinishArgs(val completed: Boolean = false)
