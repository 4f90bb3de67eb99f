package com.ixrevan.sns.internal.features.data.model.common

import com.ixrevan.sns.internal.features.data.model.common.remote.AgreementContent
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Contextual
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
    abstract val metadata: ApplicantMetadata?

    fun review(): Review = review

    fun requiredIdDocs(): RequiredIdDocs = requiredIdDocs

    fun documents(): RequiredIdDocs = requiredIdDocs

    fun applicantId(): String = id

    /** The second side's data that the applicant's info holds, if any. */
    val secondSideData: JsonElement? get() = info["secondSideData"]

    /** The applicant's email, as its info holds it. */
    fun email(): String? = (info["email"] as? JsonPrimitive)?.contentOrNull

    fun phoneNumber(): String? = phone()

    fun applicantType(): String = if (this is CompanyApplicantData) "company" else "individual"

    fun applicantInfo(): Map<String, JsonElement> = info

    fun metadata(): ApplicantMetadata? = metadata

    fun phone(): String? = (info["phone"] as? JsonPrimitive)?.takeIf { it.isString }?.content

    fun defaultCountry(): String? = (info["country"] as? JsonPrimitive)?.takeIf { it.isString }?.content

    fun documentOf(type: DocumentType): Document? = requiredIdDocs.documents.firstOrNull { it.type == type }

    fun documentsOfType(type: DocumentType): List<Document> = requiredIdDocs.documents.filter { it.type == type }

    /** The id doc types (PASSPORT, ID_CARD...) that the step of [type] takes; null without that step. */
    fun documentsOf(type: DocumentType): List<DocumentTypeInfo>? = documentOf(type)?.types?.map(::DocumentTypeInfo)

    fun idDocSetsFor(type: DocumentType): List<DocumentTypeInfo> = documentsOf(type).orEmpty()

    /** Whether one of the level's steps is the video-ident call. */
    fun hasVideoIdent(): Boolean = requiredIdDocs.documents.any { it.type.value.startsWith("VIDEO_IDENT") }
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
    override val metadata: ApplicantMetadata? = null,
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
    override val metadata: ApplicantMetadata? = null,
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
data class RequiredIdDocs(val documents: List<Document> = emptyList()) {
    val items: List<Document> get() = documents
}

/** What the applicant was created with (its source, e.g. the variant of a step's settings). */
@Serializable
data class ApplicantMetadata(val key: String? = null, val value: String? = null)

/** An id doc type that a document step takes (PASSPORT, ID_CARD...). */
data class DocumentTypeInfo(val type: String) {
    val idDocType: String get() = type

    /** The type's name in the SDK's [strings] (sns_idDocType_<type>), else [fallback], else the type itself. */
    internal fun localize(strings: com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings?, fallback: String?): String =
        strings?.getString("sns_idDocType_$type") ?: fallback ?: type
}

object DocumentTypeResolver {
    fun resolve(type: String): DocumentTypeInfo = DocumentTypeInfo(type)
}

/**
 * A document step of the applicant: its type (an idDocSet type), the id doc types it takes, the
 * country of what was uploaded for it and the ids of those uploads; [token] names the step's
 * settings, [isLocked] a step that can no longer be changed.
 */
@Serializable
@Parcelize
data class Document(
    val type: DocumentType,
    val country: String? = null,
    val result: DocumentResult? = null,
    val isSubmitted: Boolean = false,
    val isRejected: Boolean = false,
    val types: List<String> = emptyList(),
    val token: String? = null,
    val isLocked: Boolean = false,
    /** The fields that an applicant-data step asks for. */
    val fields: List<ApplicantDataField> = emptyList(),
    /** Whether the step's documents must have their chip read ("required", "optional"). */
    val nfcRequirement: String? = null,
) : Parcelable {
    val docType: DocumentType get() = type

    /** The idDocSet type that uploads for this step go under. */
    val documentSubType: String? get() = type.value
}

@Serializable
@Parcelize
data class DocumentResult(val imageIds: List<String> = emptyList()) : Parcelable

/**
 * An idDocSet type (IDENTITY, SELFIE...); in JSON, the plain string.
 */
@Serializable(with = DocumentType.Serializer::class)
@Parcelize
data class DocumentType(val value: String) : Parcelable {
    val type: String get() = value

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
    /** Seamless mode: documents are taken without the second-side request. */
    val seamlessMode: Boolean? = null,
    /** Whether a step opens with its instructions (intro) screen. */
    val showIntroScreen: Boolean = true,
    /** The agreement codes that the intro may show. */
    val agreements: List<String> = emptyList(),
    /** The support screen's setting with its nested value. */
    val nestedSetting: NestedSetting? = null,
    /** Whether the applicant's analytics may be collected. */
    val analyticsEnabled: Boolean = false,
    /** Country -> id doc type -> its settings ({"doubleSided": true}...). */
    val countries: Map<String, @Contextual Any>? = null,
    val countryDocuments: Map<String, @Contextual Any>? = null,
    val settings: Map<String, @Contextual Any>? = null,
    /** The chip reader service's client. */
    val clientSettings: ClientSettings? = null,
    /** The eKYC sources by their path: each source's value per id doc type. */
    val sources: Map<String, EkycSources>? = null,
    /** The eKYC sources that each country offers, each for one idDocSet type. */
    val ekycSources: Map<String, List<ApplicantDocument>>? = null,
) {
    /** The sides of each country's id doc types: the same map as [countries]. */
    val sideMap: Map<String, Any>? get() = countries
}

@Serializable
data class NestedSetting(val value: String? = null)

typealias AppConfig = AgreementConfig

@Serializable
data class ClientSettings(val clientId: String? = null, val clientUrl: String? = null)

object ApplicantHelper {
    fun isAgreementPending(config: AgreementConfig): Boolean = config.agreementPending

    fun isSeamlessMode(config: AgreementConfig): Boolean? = config.seamlessMode

    fun getCountryMap(config: AgreementConfig): Map<String, Any>? = config.countries

    /** A step opens with its intro when the config asks for intros; a document's back side has none of its own. */
    fun shouldShowIntro(config: AgreementConfig, stepName: String, isBackside: Boolean): Boolean =
        config.showIntroScreen && !isBackside
}

enum class IdentitySide(val value: String) {
    Front("FRONT_SIDE"), Back("BACK_SIDE"),
}

data class DocumentFetchItem(val idDocType: String?, val title: String?, val autoProceed: Boolean? = null)

data class DocumentFetchResult(val defaultValue: DocumentFetchItem?, val variants: Map<String, DocumentFetchItem>?)

@Serializable
data class QuestionnaireSubmitRequest(val questionnaire: Map<String, JsonElement>)

/** The applicant as the SDK holds it, whichever its kind. */
typealias SDKApplicantData = ApplicantData

/**
 * A file the SDK captured or picked, for one side of a document.
 */
@Parcelize
data class CapturedFile(
    @JvmField val file: java.io.File,
    @JvmField val original: java.io.File? = null,
    @JvmField val side: IdentitySide? = null,
    @JvmField val docType: DocumentType? = null,
) : Parcelable {
    /** A file without a side counts as the front. */
    val isFront: Boolean get() = side != IdentitySide.Back
}

/** The id doc types the SDK falls back on. */
enum class IdDocTypes(val value: String) {
    Default("OTHER"),
}

/** The files of a capture that took several sides (or pages), in order. */
@Parcelize
data class DocumentMetadata(@JvmField val files: List<CapturedFile>) : Parcelable

/** The idDocSet type the SDK falls back on. */
enum class IdDocSetTypes(val value: String) {
    Default("IDENTITY"),
}

/** One eKYC source of the config: its value (a label or a provider) per id doc type. */
@Serializable
data class EkycSources(val items: Map<String, String> = emptyMap())

/**
 * An uploaded document of the applicant: its id doc type, and whether its chip is read ([nfcMode] "disabled", "optional", "required");
 * as an eKYC source of the config, [id] names the source and [docType] the idDocSet type it stands for.
 */
@Serializable
data class ApplicantDocument(val docType: String, val nfcMode: String? = null, val id: String? = null)
