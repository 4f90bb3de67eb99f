package com.ixrevan.sns.internal.features.presentation.utils

import com.ixrevan.sns.internal.features.data.model.common.CapturedFile

/**
 * Callbacks for a document flow: toggle loading and enabled flags, and hand on the picked documents.
 */
internal interface DocumentFlowCallbacks {
    fun setLoading(isLoading: Boolean)
    fun setEnabled(isEnabled: Boolean)
    /**
     * [actualResults] are all the files picked so far, the newest last.
     */
    suspend fun onDocumentsPicked(
        result: BitmapsWithProperties,
        actualResults: List<CapturedFile>,
    )
}
