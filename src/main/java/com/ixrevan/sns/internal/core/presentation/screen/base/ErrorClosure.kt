/*
 * Immutable record that pairs an API error with a finish reason, an outcome and an optional
 * request key.
 */
package com.ixrevan.sns.internal.core.presentation.screen.base

import com.ixrevan.sns.internal.core.common.FinishReason
import com.ixrevan.sns.internal.features.data.model.common.ApiErrorModel

internal data class ErrorClosure(
    val error: ApiErrorModel,
    val finishReason: FinishReason,
    val outcome: Outcome,
    val requestKey: String?
) {
    /**
     * The outcome is either cancelled or action; no other value exists.
     */
    enum class Outcome {
        CANCELLED,
        ACTION
    }
}
