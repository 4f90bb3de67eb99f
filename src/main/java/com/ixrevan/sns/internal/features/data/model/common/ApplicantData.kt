package com.ixrevan.sns.internal.features.data.model.common

import com.ixrevan.sns.internal.features.data.model.common.remote.AgreementContent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * The applicant as the server keeps it; "type" tells a person from a company.
 */
@Serializable
sealed class ApplicantData {
    abstract val id: String
    abstract val levelName: String?
    abstract val info: Map<String, JsonElement>
    abstract val review: Review
    abstract val requiredIdDocs: RequiredIdDocs
    abstract val agreement: AgreementContent?

    fun review(): Review = review

    fun requiredIdDocs(): RequiredIdDocs = requiredIdDocs

    fun applicantId(): String = id

    /** The applicant's email and phone, as its info holds them. */
    fun email(): String? = (info["email"] as? JsonPrimitive)?.contentOrNull

    fun phoneNumber(): String? = (info["phone"] as? JsonPrimitive)?.contentOrNull
}

@Serializable
@SerialName("individual")
data class PersonalApplicantData(
    override val id: String,
    override val levelName: String? = null,
    override val info: Map<String, JsonElement> = emptyMap(),
    override val review: Review = Review(),
    override val requiredIdDocs: RequiredIdDocs = RequiredIdDocs(),
    override val agreement: AgreementContent? = null,
) : ApplicantData()

@Serializable
@SerialName("company")
data class CompanyApplicantData(
    override val id: String,
    override val levelName: String? = null,
    override val info: Map<String, JsonElement> = emptyMap(),
    override val review: Review = Review(),
    override val requiredIdDocs: RequiredIdDocs = RequiredIdDocs(),
    override val agreement: AgreementContent? = null,
) : ApplicantData()

@Serializable
data class Review(
    val reviewStatus: ReviewStatusType? = null,
    val reviewAnswer: String? = null,
)

@Serializable
enum class ReviewStatusType {
    @SerialName("init") Init,
    @SerialName("pending") Pending,
    @SerialName("queued") Queued,
    @SerialName("onHold") OnHold,
    @SerialName("completed") Completed,
}

/**
 * The documents that the applicant's level asks for, one a step.
 */
@Serializable
data class RequiredIdDocs(val documents: List<Document> = emptyList())

/**
 * A document step of the applicant: its type (an idDocSet type), the country of what was
 * uploaded for it and the ids of those uploads.
 */
@Serializable
data class Document(
    val type: DocumentType,
    val country: String? = null,
    val result: DocumentResult? = null,
    val isSubmitted: Boolean = false,
    val isRejected: Boolean = false,
    /** The step's identifier (email, phone) can't be changed. */
    val locked: Boolean = false,
)

@Serializable
data class DocumentResult(val imageIds: List<String> = emptyList())

/**
 * An idDocSet type (IDENTITY, SELFIE...); in JSON, the plain string.
 */
@Serializable(with = DocumentType.Serializer::class)
data class DocumentType(val value: String) {
    object Serializer : KSerializer<DocumentType> {
        override val descriptor = PrimitiveSerialDescriptor("DocumentType", PrimitiveKind.STRING)

        override fun deserialize(decoder: Decoder) = DocumentType(decoder.decodeString())

        override fun serialize(encoder: Encoder, value: DocumentType) = encoder.encodeString(value.value)
    }
}

/**
 * The SDK's config for the applicant; [agreementPending] is set while an agreement waits for
 * acceptance.
 */
@Serializable
data class AgreementConfig(
    val locale: String? = null,
    val agreementPending: Boolean = false,
    val setting: String? = null,
)

typealias AppConfig = AgreementConfig

object ApplicantHelper {
    fun isAgreementPending(config: AgreementConfig): Boolean = config.agreementPending
}

enum class IdentitySide(val value: String) {
    Front("FRONT_SIDE"), Back("BACK_SIDE"),
}

data class DocumentFetchItem(val idDocType: String?, val title: String?)

data class DocumentFetchResult(val item: DocumentFetchItem?, val items: Map<String, DocumentFetchItem>?)

@Serializable
data class QuestionnaireSubmitRequest(val questionnaire: Map<String, JsonElement>)

/** The applicant as the SDK holds it, whichever its kind. */
typealias SDKApplicantData = ApplicantData

/**
 * A file the SDK captured or picked, for one side of a document.
 */
data class CapturedFile(
    @JvmField val file: java.io.File,
    @JvmField val original: java.io.File? = null,
    @JvmField val side: IdentitySide? = null,
    @JvmField val docType: DocumentType? = null,
)
