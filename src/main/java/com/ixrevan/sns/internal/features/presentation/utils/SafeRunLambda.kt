/*
 * Passes uploaded documents to the presenter and hands the returned attempt, possibly null, to
 * block. Any throwable goes to onError with getIdDocType2.
 */
package com.ixrevan.sns.internal.features.presentation.utils

import com.ixrevan.sns.internal.features.data.model.common.Document

internal class SafeRunLambda(
    private val presenter: DocumentCaptureViewModel,
    private val block: suspend (BaseVerificationAttempt?) -> Unit,
    private val onError: suspend (Throwable, String) -> Unit
) {
    suspend operator fun invoke(documents: List<Document>) {
        // This also catches failures thrown from block, not only those from the upload.
        try {
            val attempt = presenter.onDocumentsUploaded(documents)
            block.invoke(attempt)
        } catch (e: Throwable) {
            onError.invoke(e, presenter.getIdDocType2())
        }
    }
}
