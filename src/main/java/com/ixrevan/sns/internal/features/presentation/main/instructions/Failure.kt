/*
 * Instructions result for a failed resolution, carrying the error and the identifier of its step.
 */
package com.ixrevan.sns.internal.features.presentation.main.instructions

import com.ixrevan.sns.internal.features.data.model.common.ErrorInfo

internal data class Failure(val error: ErrorInfo, val idDocSetType: String) :
    InstructionsResult
