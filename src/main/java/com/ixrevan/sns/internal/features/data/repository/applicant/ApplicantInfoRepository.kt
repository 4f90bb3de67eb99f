package com.ixrevan.sns.internal.features.data.repository.applicant

import com.ixrevan.sns.internal.features.data.model.common.ApplicantData
import com.ixrevan.sns.internal.features.data.model.common.DocumentFetchResult
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.data.model.common.remote.AgreementContent
import com.ixrevan.sns.internal.features.data.model.common.remote.DocumentMeta
import com.ixrevan.sns.internal.features.data.model.common.remote.IdentifierConfirmationRequest
import com.ixrevan.sns.internal.features.data.model.common.remote.response.CodeResponse
import com.ixrevan.sns.internal.features.data.model.common.remote.response.DocumentItemMapper
import com.ixrevan.sns.internal.features.data.repository.applicant.data.AgreementRequest
import com.ixrevan.sns.internal.features.data.repository.common.ConfigRepository
import com.ixrevan.sns.internal.features.data.utils.ProgressRequestBody
import com.ixrevan.sns.internal.features.domain.UploadProgressReporter
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import com.ixrevan.sns.internal.features.data.model.common.DocConfig
import com.ixrevan.sns.internal.features.data.model.common.remote.NfcRequest
import com.ixrevan.sns.internal.features.data.model.common.remote.ServiceLogResponse
import java.util.Base64
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import java.io.File

/**
 * The applicant repository: the applicant, its data and its files on the server. Callers reach it
 * as ApplicantRepository, ApplicantRepository2, ApplicantApi and ApplicantDataSourceImpl too;
 * [service] is the applicant API.
 */
internal class ApplicantInfoRepository constructor(
    val service: ApplicantApi2,
    val resourceApi: ApplicantResourceApi,
    private val configRepository: ConfigRepository,
    private val json: Json,
) : ApplicantRepository, ApplicantDataSource {

    val api: ApplicantApi2 get() = service

    val dataSource: ApplicantInfoRepository get() = this

    suspend fun loadApplicant(): ApplicantData = configRepository.getApplicant()

    override suspend fun preProcess(imageId: Int) {
        val response = resourceApi.getApplicantImage(imageId)
        response.body()?.close()
        if (!response.isSuccessful) throw HttpException(response)
    }

    /** Sends the applicant [applicantId] to review: its steps are done. */
    suspend fun confirm(applicantId: String) {
        service.setApplicantStatusPending(applicantId)
    }

    /** Deletes the applicant action's resource [resourceId] on the server. */
    suspend fun delete(resourceId: String) {
        resourceApi.deleteActionResource(resourceId.toInt())
    }

    /** Sets the applicant's [phone]: a PATCH of the applicant with its id and the field that changes. */
    suspend fun updatePhone(phone: String) {
        val body = buildJsonObject { put("id", loadApplicant().id); put("phone", phone) }
        service.patchApplicants(json.encodeToString(JsonObject.serializer(), body).toRequestBody("application/json".toMediaType()))
    }

    /** Checks [code] against the confirmation [verificationId] of the applicant's identifier. */
    suspend fun requestCode(verificationId: String, code: String?): CodeResponse =
        service.verifyIdentifierConfirmation(loadApplicant().id, verificationId, code)

    /**
     * Accepts the agreements named by [imageIds]; the reply is the agreement the server recorded.
     */
    suspend fun fetchAgreement(imageIds: List<String>): AgreementContent? =
        service.postAgreement(AgreementRequest(imageIds)).agreement

    /** Sends a confirmation code to [identifier] ([type]: email or phoneNumber). */
    suspend fun requestIdentifierConfirmation(identifier: String, type: String): CodeResponse =
        service.requestApplicantIdentifierConfirmation(loadApplicant().id, IdentifierConfirmationRequest(identifier, type))

    /**
     * A null item or items stays null, and mapValues keeps every key.
     */
    suspend fun fetchApplicantInfo(id: String?): DocumentFetchResult {
        return service.getPoaStepSettings(id).let {
            DocumentFetchResult(
                it.item?.let(DocumentItemMapper::toFetchItem),
                it.items?.mapValues { DocumentItemMapper.toFetchItem(it.value) }
            )
        }
    }

    /**
     * Uploads [file] as the image part with its metadata (document type, side, [metadata]);
     * [reporter] hears the progress, [headers] go with the request. A reply that is not successful throws HttpException.
     */
    suspend fun submit(
        idDocType: String,
        file: File,
        idDocSetType: String?,
        side: IdentitySide?,
        metadata: Map<String, String>,
        docType: DocumentType?,
        reporter: UploadProgressReporter?,
        headers: Map<String, String> = emptyMap(),
    ): DocumentMeta {
        val meta = buildMap {
            put("idDocType", JsonPrimitive(idDocType))
            side?.let { put("idDocSubType", JsonPrimitive(it.value)) }
            docType?.let { put("idDocSetType", JsonPrimitive(it.value)) }
            metadata.forEach { (key, value) -> put(key, JsonPrimitive(value)) }
        }
        val image = MultipartBody.Part.createFormData("image", file.name, ProgressRequestBody(file, reporter))
        val body = json.encodeToString(JsonObject.serializer(), JsonObject(meta)).toRequestBody("application/json".toMediaType())
        val response = resourceApi.uploadResource(image, body, headers, idDocSetType)
        return response.body()?.takeIf { response.isSuccessful } ?: throw HttpException(response)
    }

    /** Reports why a document's chip read ended without its data (codes of MRTDError). */
    suspend fun reportMrtdError(
        inspectionId: String?,
        docType: String?,
        country: String?,
        nfcSessionId: String?,
        nfcSessionStartedAt: String?,
        nfcSessionFinishedAt: String?,
        errorCodes: List<String>,
    ): ServiceLogResponse = service.postNfc(NfcRequest(buildMap {
        inspectionId?.let { put("inspectionId", JsonPrimitive(it)) }
        docType?.let { put("idDocType", JsonPrimitive(it)) }
        country?.let { put("country", JsonPrimitive(it)) }
        nfcSessionId?.let { put("nfcSessionId", JsonPrimitive(it)) }
        nfcSessionStartedAt?.let { put("nfcSessionStartedAt", JsonPrimitive(it)) }
        nfcSessionFinishedAt?.let { put("nfcSessionFinishedAt", JsonPrimitive(it)) }
        put("errorCodes", JsonArray(errorCodes.map(::JsonPrimitive)))
    }))

    /**
     * Sends the data groups read from the chip of [config]'s document (base64, by name); a reply
     * whose status is not 1 throws.
     */
    suspend fun postMrtdResult(config: DocConfig, sessionId: String?, dataGroups: Map<String, ByteArray>) {
        val reply = service.postNfc(NfcRequest(buildMap {
            config.applicantId?.let { put("inspectionId", JsonPrimitive(it)) }
            put("imageId", JsonPrimitive(config.imageId))
            put("idDocType", JsonPrimitive(config.idDocType))
            put("country", JsonPrimitive(config.country))
            sessionId?.let { put("nfcSessionId", JsonPrimitive(it)) }
            put("dataGroups", JsonObject(dataGroups.mapValues { JsonPrimitive(Base64.getEncoder().encodeToString(it.value)) }))
        }))
        check(reply.status == 1) { "chip data not accepted: $reply" }
    }
}
