package com.ixrevan.sns.core.data.model

/**
 * The document that the host app prefers for a step: its id doc type and, when fixed, its country.
 */
data class SNSDocumentDefinition(val idDocType: String, val country: String? = null)
