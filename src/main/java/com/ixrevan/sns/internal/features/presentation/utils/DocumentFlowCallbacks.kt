package com.ixrevan.sns.internal.features.presentation.utils

import com.ixrevan.sns.internal.features.data.model.common.Document

/**
 * Callbacks for a document flow: toggle loading and enabled flags, and submit captured documents.
 */
internal interface DocumentFlowCallbacks {
    fun setLoading(isLoading: Boolean)
    fun setEnabled(isEnabled: Boolean)
    /**
     * Returns the resulting attempt, or null.
     */
    suspend fun submitDocuments(
        bitmapWithProperties: BitmapWithProperties,
        documents: List<Document>,
    ): BaseVerificationAttempt?
}
