/*
 * One upload slot: the document shown in it, if any, and flags for enabled, optional and
 * clickable.
 */
package com.ixrevan.sns.internal.features.presentation.poa

import com.ixrevan.sns.internal.features.domain.documents.PhotoDocument

internal data class FileState(
    val doc: PhotoDocument?,
    val isEnabled: Boolean,
    val isOptional: Boolean,
    val isClickable: Boolean,
)
