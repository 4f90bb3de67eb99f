/*
 * View event that wraps the Document it reports as uploaded.
 */
package com.ixrevan.sns.internal.features.presentation.poa

import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.internal.features.data.model.common.Document

internal data class DocumentUploaded(val document: Document) : ViewEvent
