/*
 * Passes an exception to the handler with the presenter's getIdDocType2 value, read at the time of
 * the call.
 */
package com.ixrevan.sns.internal.features.presentation.utils

internal class ErrorHandlerLambda(
    private val handler: suspend (Exception, String) -> Unit,
    private val presenter: DocumentCaptureViewModel
) {
    suspend operator fun invoke(exception: Exception) {
        handler.invoke(exception, presenter.getIdDocType2())
    }
}
