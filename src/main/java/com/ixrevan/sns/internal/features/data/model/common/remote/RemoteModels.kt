package com.ixrevan.sns.internal.features.data.model.common.remote

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** The server's reply to a write: status 1 is success. */
@Serializable
data class ServiceLogResponse(val status: Int? = null, val detail: String? = null, val code: Int? = null)

@Serializable
data class CountryInfo(val code: String)

@Serializable
data class AgreementContent(val code: String? = null, val title: String? = null, val keywords: List<String>? = null)

/** An agreement (or a country) with its localized content. */
@Serializable
data class AgreementItem(val country: CountryInfo? = null, val content: AgreementContent? = null)

@Serializable
data class EKycConfigDto(val sources: List<String>? = null)

/** A stored upload as the server returns it. */
@Serializable
@Parcelize
data class DocumentMeta(
    val id: Int,
    val idDocSetType: String? = null,
    val idDocType: String? = null,
    val idDocSubType: String? = null,
    val country: String? = null,
    val fileName: String? = null,
    /** How the document's chip is read, when the server found its access data. */
    val requestData: DocumentRequestData? = null,
) : Parcelable {
    val imageId: String get() = id.toString()

    fun hasMrtdSeed(): Boolean = requestData?.mrtdSeed != null
}

/**
 * A document's chip read as the server sets it up: [kind] "basic" (with the access seed) or
 * "kinegram" (a reader session: [sessionId] and the holder's data).
 */
@Serializable
@Parcelize
data class DocumentRequestData(
    val kind: String? = null,
    val mrtdSeed: String? = null,
    val accessHint: String? = null,
    val version: Int? = null,
    val maxAttempts: Int? = null,
    val instructionType: String? = null,
    val documentNumber: String? = null,
    val birthDate: String? = null,
    val expirationDate: String? = null,
    val sessionId: String? = null,
    val serialNumber: String? = null,
) : Parcelable

typealias ResourceResponse = DocumentMeta
typealias ActionResourceResponse = DocumentMeta

@Serializable
data class ApplicantDataForm(val fields: Map<String, JsonElement>)

@Serializable
data class ApplicantDataResponse(val fields: Map<String, JsonElement> = emptyMap())

@Serializable
data class StatusRequestBody(val status: String? = null)

@Serializable
data class EidRequestData(val message: String? = null)

@Serializable
data class StringPayload(val value: String)

@Serializable
data class ApplicantRequest(
    val StatusRequestBody: StatusRequestBody? = null,
    val eid: EidRequestData? = null,
    /** The confirmation code that the applicant typed. */
    val code: StringPayload? = null,
)

@Serializable
data class EkycSubmitRequest(val fields: Map<String, JsonElement> = emptyMap())

@Serializable
data class GeoFieldsRequest(val geoFields: Map<String, String?>)

@Serializable
data class IdentifierConfirmationRequest(val identifier: String, val type: String? = null)

@Serializable
data class NfcRequest(val data: Map<String, JsonElement> = emptyMap())

@Serializable
data class PaymentSourceInfoRequest(val fields: Map<String, JsonElement> = emptyMap())

/** The payment source info that follows a payment method's upload. */
typealias UploadRequest = PaymentSourceInfoRequest

@Serializable
data class VideoIdentLanguagesResponse(val languages: List<String> = emptyList())
