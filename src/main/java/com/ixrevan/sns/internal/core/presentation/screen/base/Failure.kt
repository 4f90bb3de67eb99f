/*
 * Failed instruction result holding error info and a document-set type string.
 */
package com.ixrevan.sns.internal.core.presentation.screen.base

import com.ixrevan.sns.internal.features.data.model.common.ErrorInfo

internal data class Failure(val error: ErrorInfo, val idDocSetType: String) : InstructionResult
