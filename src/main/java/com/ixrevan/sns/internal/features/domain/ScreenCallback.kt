package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.features.data.model.common.DocumentTypeInfo

/** What the document selection screen asks for: the country picked and the document step's type. */
internal data class ScreenCallback(val country: String?, val documentType: String?)

/** An id doc type as the document lists show it. */
internal typealias DocumentInfo = DocumentTypeInfo
