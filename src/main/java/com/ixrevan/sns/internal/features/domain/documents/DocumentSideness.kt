package com.ixrevan.sns.internal.features.domain.documents

/** Whether a document has one side, two, or that is not known. */
enum class DocumentSideness {
    UNKNOWN, SINGLE, DOUBLE,
}

/** The country, id doc type and sideness that a captured document resolves to. */
internal data class ResolvedDocument(
    val country: String,
    val idDocType: String,
    val sideness: DocumentSideness,
)
