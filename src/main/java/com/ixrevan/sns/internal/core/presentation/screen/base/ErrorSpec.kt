/*
 * Pairs an API error with an optional document-set type string.
 */
package com.ixrevan.sns.internal.core.presentation.screen.base

import com.ixrevan.sns.internal.features.data.model.common.ApiErrorModel

internal data class ErrorSpec(
    val error: ApiErrorModel,
    val idDocSetType: String?
)
