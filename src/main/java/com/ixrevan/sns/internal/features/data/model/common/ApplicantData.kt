package com.ixrevan.sns.internal.features.data.model.common

import com.ixrevan.sns.internal.features.data.model.common.remote.AgreementContent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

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
    abstract val documents: List<Document>
    abstract val agreement: AgreementContent?

    fun documents(): List<Document> = documents

    fun review(): Review = review

    fun requiredIdDocs(): RequiredIdDocs = requiredIdDocs

    fun applicantId(): String = id
}

@Serializable
@SerialName("individual")
data class PersonalApplicantData(
    override val id: String,
    override val levelName: String? = null,
    override val info: Map<String, JsonElement> = emptyMap(),
    override val review: Review = Review(),
    override val requiredIdDocs: RequiredIdDocs = RequiredIdDocs(),
    override val documents: List<Document> = emptyList(),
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
    override val documents: List<Document> = emptyList(),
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

@Serializable
data class RequiredIdDocs(val docSets: List<DocSet> = emptyList())

@Serializable
data class DocSet(val idDocSetType: String, val types: List<String> = emptyList())

/**
 * An uploaded file of the applicant.
 */
@Serializable
data class Document(
    val id: Int,
    val idDocSetType: String? = null,
    val idDocType: String? = null,
    val idDocSubType: String? = null,
    val country: String? = null,
    val fileName: String? = null,
)

@Serializable
data class DocumentType(val value: String)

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
