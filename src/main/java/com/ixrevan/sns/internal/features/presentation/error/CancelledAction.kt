/*
 * Wraps an API error as a cancelled ErrorAction, printed as Cancelled(error=…).
 */
package com.ixrevan.sns.internal.features.presentation.error

import com.ixrevan.sns.internal.features.data.model.common.ApiErrorModel

internal data class CancelledAction(
    override val error: ApiErrorModel,
) : ErrorAction {

    override fun toString(): String = "Cancelled(error=$error)"
}
