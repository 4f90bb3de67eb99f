/*
 * Turns an eID failure into an ErrorWrapper. When invoked, it resolves the title, subtitle and
 * button texts by key through the view model, bundles them with the throwable and the button
 * action, and hands the wrapper to throwError; the coroutine scope argument is unused.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import com.ixrevan.sns.internal.features.data.model.common.ErrorMessage
import com.ixrevan.sns.internal.features.data.model.common.ErrorWrapper
import kotlinx.coroutines.CoroutineScope

/**
 * Resolves the error texts by their keys and reports the eID error to the view model.
 */
internal class EidErrorSuspendLambda(
    private val strings: EidMainViewModel,
    private val titleKey: String,
    private val subtitleKey: String,
    private val actionKey: String,
    private val error: Throwable,
    private val buttonAction: EidAction,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val title = strings.getString(titleKey)
        val message = strings.getString(subtitleKey)
        // The button text is looked up inside the wrapper, after title and message, so all three
        // lookups finish before throwError runs.
        strings.throwError(
            ErrorWrapper(
                cause = error,
                type = buttonAction,
                message = ErrorMessage(
                    title = title,
                    message = message,
                    buttonText = strings.getString(actionKey)
                )
            ),
            "E_KYC",
            false
        )
    }
}
