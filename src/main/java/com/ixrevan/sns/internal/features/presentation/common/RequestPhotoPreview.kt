package com.ixrevan.sns.internal.features.presentation.common

import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.internal.features.domain.documents.DocumentFileInfo

/**
 * Event asking the fragment to open the preview screen for the given document file.
 */
internal data class RequestPhotoPreview(val photo: DocumentFileInfo) : ViewEvent
