package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.features.domain.documents.DocumentSideness

/** The sideness of a document, with the country and id doc type it was resolved for. */
internal data class SidenessResult(
    val sideness: DocumentSideness,
    val country: String? = null,
    val idDocType: String? = null,
)
