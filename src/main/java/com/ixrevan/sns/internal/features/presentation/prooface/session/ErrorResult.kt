/*
 * Carries a thrown exception as a session failure, with readable text.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

internal data class ErrorResult(val exception: Throwable) : SessionFailure {

    override fun toString(): String = "Error(exception=$exception)"
}
