/*
 * Request to show more examples for a document preset, which may be null; each DocUploadViewState
 * carries one.
 */
package com.ixrevan.sns.internal.features.presentation.poa

import com.ixrevan.sns.core.presentation.base.ViewIntent
import com.ixrevan.sns.internal.features.data.model.common.DocumentFetchItem

internal data class ShowMoreExamplesIntent(val preset: DocumentFetchItem?) : ViewIntent
