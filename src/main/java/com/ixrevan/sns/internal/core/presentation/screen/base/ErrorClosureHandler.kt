package com.ixrevan.sns.internal.core.presentation.screen.base

/** Told how an error screen closed. */
internal interface ErrorClosureHandler {
    fun onErrorClosed(closure: ErrorClosure)
}
