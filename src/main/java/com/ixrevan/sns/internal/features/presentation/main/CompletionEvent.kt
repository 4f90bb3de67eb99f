package com.ixrevan.sns.internal.features.presentation.main

import com.ixrevan.sns.core.data.model.SNSCompletionResult
import com.ixrevan.sns.core.presentation.base.ViewEvent

/** The SDK ended with [result]: the host activity closes. */
internal data class CompletionEvent(val result: SNSCompletionResult) : ViewEvent
