package com.ixrevan.sns.internal.features.presentation.error

import com.ixrevan.sns.internal.features.data.model.common.ApiErrorModel

/** What the error screen did with an error: acted on it, cancelled it, or swallowed it. */
internal sealed interface ErrorAction {
    val error: ApiErrorModel
}
