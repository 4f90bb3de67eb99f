package com.ixrevan.sns.internal.features.data.model.common

/** What a capture use case ends with: its items. */
data class Success(val value: Any?)

/** What a capture use case ends with: the error that stopped it. */
data class Failure(val error: Throwable)
