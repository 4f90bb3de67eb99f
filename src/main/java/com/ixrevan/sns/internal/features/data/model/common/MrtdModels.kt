package com.ixrevan.sns.internal.features.data.model.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Why a document's chip read didn't give its data; [value] is the code the server gets. */
internal enum class MRTDError(val value: String) {
    ModuleNotFound("mrtdModuleNotFound"),
    HardwareUnavailable("mrtdHardwareUnavailable"),
    ModuleMisconfigured("mrtdModuleMisconfigured"),
    AccessDataMissing("mrtdAccessDataMissing"),
    AccessDataRejected("mrtdAccessDataRejected"),
    UserCanceled("mrtdUserCanceled"),
    UserSkipped("mrtdUserSkipped"),
}

/**
 * How the chip of an uploaded document (the image [imageId] of [idDocType] from [country]) is read:
 * with the access seed ([MrtdRequest], the basic reader) or through a reader session
 * ([NfcMrtdResult]). [attempt] is the read the screen starts at; [maxAttempts] how many it allows.
 */
internal sealed class DocConfig : Parcelable {
    abstract val idDocType: String
    abstract val country: String
    abstract val imageId: String
    abstract val applicantId: String?
    abstract val optional: Boolean
    abstract val version: Int
    abstract val maxAttempts: Int
    abstract val instructionType: MRTDInstructionType?
    abstract val attempt: Int
    /** The document set (IDENTITY...) that the document belongs to. */
    abstract val documentType: Document
    /** The other reader's config, offered once [attemptsToFallback] reads have failed. */
    abstract val fallback: DocConfig?
    abstract val error: MRTDError?

    fun initialAttempt(): Int = attempt

    /** Skipping is offered after [attemptsToSkip] reads when the server limits the reads. */
    val hasAttemptsToSkip: Boolean get() = maxAttempts != Int.MAX_VALUE
    val attemptsToSkip: Int get() = maxAttempts
    val attemptsToFallback: Int get() = maxAttempts

    fun docConfig(): DocConfig? = fallback

    /** This config with [fallback] as the other reader's, its reads counted from [attempt]. */
    fun merge(fallback: DocConfig?, attempt: Int): DocConfig = when (this) {
        is MrtdRequest -> copy(fallback = fallback, attempt = attempt)
        is NfcMrtdResult -> copy(fallback = fallback, attempt = attempt)
    }

    /** This config, its reads counted from [attempt]. */
    fun forAttempt(attempt: Int): DocConfig = when (this) {
        is MrtdRequest -> copy(attempt = attempt)
        is NfcMrtdResult -> copy(attempt = attempt)
    }
}

@Parcelize
internal data class MrtdRequest(
    override val idDocType: String,
    override val country: String,
    override val imageId: String,
    override val applicantId: String? = null,
    override val optional: Boolean = true,
    override val version: Int = 1,
    override val maxAttempts: Int = Int.MAX_VALUE,
    override val instructionType: MRTDInstructionType? = null,
    override val attempt: Int = 0,
    override val documentType: Document = Document(DocumentType("IDENTITY")),
    override val fallback: DocConfig? = null,
    override val error: MRTDError? = null,
    val mrtdSeed: String,
    val accessHint: String? = null,
) : DocConfig()

@Parcelize
internal data class NfcMrtdResult(
    override val idDocType: String,
    override val country: String,
    override val imageId: String,
    override val applicantId: String? = null,
    override val optional: Boolean = true,
    override val version: Int = 1,
    override val maxAttempts: Int = Int.MAX_VALUE,
    override val instructionType: MRTDInstructionType? = null,
    override val attempt: Int = 0,
    override val documentType: Document = Document(DocumentType("IDENTITY")),
    override val fallback: DocConfig? = null,
    override val error: MRTDError? = null,
    val clientUrl: String,
    val clientId: String,
    val accessToken: String? = null,
    val sessionId: String,
    val documentNumber: String,
    val birthDate: String,
    val expirationDate: String,
) : DocConfig()

/** The seed-based read config, as the MRTD check builds it. */
internal typealias MrtdConfig = MrtdRequest
