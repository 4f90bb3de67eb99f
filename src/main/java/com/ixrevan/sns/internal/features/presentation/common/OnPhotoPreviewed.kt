package com.ixrevan.sns.internal.features.presentation.common

import com.ixrevan.sns.core.presentation.base.ViewIntent
import com.ixrevan.sns.internal.features.domain.documents.DocumentSource

/**
 * Intent carrying the document source the preview screen returned; it is sent only when that
 * source is present.
 */
internal data class OnPhotoPreviewed(val result: DocumentSource) : ViewIntent
