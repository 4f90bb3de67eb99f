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
data class ApplicantRequest(val StatusRequestBody: StatusRequestBody? = null, val eid: EidRequestData? = null)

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

@Serializable
data class VideoIdentLanguagesResponse(val languages: List<String> = emptyList())
