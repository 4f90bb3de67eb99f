package com.ixrevan.sns.internal.features.data.model.esign

import kotlinx.serialization.Serializable

@Serializable
data class ESignRequest(val documentId: String? = null)

@Serializable
data class ESignSubmitRequest(val fields: Map<String, String>)

@Serializable
data class ESignConfirmRequest(val code: String? = null)

/**
 * The e-sign session as the server keeps it: its [status] (agreement, documents, otp, completed,
 * rejected), the documents to sign (resource ids), the fields the applicant provides, and once a
 * code was sent, where it went and how it looks.
 */
@Serializable
data class ESignDocumentResponse(
    val id: String? = null,
    val status: String? = null,
    val documents: List<ESignDocument>? = null,
    val fields: List<String>? = null,
    val destination: String? = null,
    val otpInfo: ESignOtpInfo? = null,
    val details: ESignDetails? = null,
) {
    /** The phone that the code was sent to. */
    val phone: String? get() = destination
}

@Serializable
data class ESignDocument(val id: Int, val name: String? = null)

@Serializable
data class ESignOtpInfo(val otpType: String? = null, val codeLength: Int? = null, val resendTimeout: Int? = null)

@Serializable
data class ESignDetails(val consent: ESignConsent? = null)

@Serializable
data class ESignConsent(val isAvailable: Boolean = false, val attemptsLeft: Int? = null, val isRequired: Boolean = false)

/** The consent to sign with a code, as the code screen shows it; [step] is the screen's step. */
data class ESignConsentInfo(val isAvailable: Boolean, val attemptsLeft: Int?, val step: Int, val isRequired: Boolean)

/** A field the applicant provides for the documents, with the value entered so far. */
data class ESignFieldContainer(val name: String, val value: String?)

/** The provided-data screen's fields. */
data class ESignDocumentsData(val fields: List<ESignFieldContainer>?)

/** The agreements to accept for one document: one a document, required. */
data class ESignAgreementGroup(val agreements: List<ESignAgreement>?)

data class ESignAgreement(val id: String, val title: String?, val isRequired: Boolean)
