package com.ixrevan.sns.internal.features.data.model.esign

import kotlinx.serialization.Serializable

@Serializable
data class ESignRequest(val documentId: String? = null)

@Serializable
data class ESignSubmitRequest(val fields: Map<String, String>)

@Serializable
data class ESignConfirmRequest(val code: String? = null)

@Serializable
data class ESignDocumentResponse(val id: String? = null, val status: String? = null)
