/*
 * Turns an applicant's document metadata into one NFC chip-reading config, or into none. checkMrtd
 * first applies the applicant's nfcMode and then runs processItem on each metadata entry. For each
 * entry, processItem builds a seed-based MrtdConfig and, through buildSession, a session-based
 * NfcMrtdResult, then combines the two according to the request kind. When nothing can be built
 * and NFC is required, the gap is reported through MrtdErrorReporter, and a failure is returned
 * unless hasMrtdSeed() holds for some entry.
 */
package com.ixrevan.sns.internal.features.domain.mrtd

import com.ixrevan.sns.core.data.model.SNSGeneralException
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.features.data.model.common.ApplicantDocument
import com.ixrevan.sns.internal.features.data.model.common.DocConfig
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.MRTDError
import com.ixrevan.sns.internal.features.data.model.common.MRTDInstructionType
import com.ixrevan.sns.internal.features.data.model.common.MrtdConfig
import com.ixrevan.sns.internal.features.data.model.common.NfcMrtdResult
import com.ixrevan.sns.internal.features.data.model.common.remote.DocumentMeta
import com.ixrevan.sns.internal.features.data.model.common.remote.DocumentRequestData
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepositoryImpl
import com.ixrevan.sns.internal.log.AppLogger

internal class MrtdChecker(coreDependencies: CoreDependencies) {

    /**
     * buildSession casts this to DynamicRepositoryImpl, so the dependency must provide that
     * implementation or the cast throws.
     */
    private val repository: DynamicRepository = coreDependencies.dynamicRepository.value
    private val reporter: MrtdErrorReporter = MrtdErrorReporter(coreDependencies)

    suspend fun checkMrtd(
        documentType: Document,
        userInfo: ApplicantDocument,
        docMetaList: ArrayList<DocumentMeta>,
    ): Result<DocConfig?> {
        val nfcMode = userInfo.nfcMode

        when {
            nfcMode?.equals("disabled", true) == true -> {
                AppLogger.d("SumSubNfc", "NFC disabled, skipping..")
                return Result.success(null)
            }

            else -> Unit
        }

        // Only a null mode or "optional" (case-insensitive) gives true, because "disabled" has
        // already returned above. For example, null gives true, "Optional" gives true, and
        // "required" or any unknown string gives false.
        val optional = nfcMode?.equals("optional", true) != false

        // Entries that lack request data, or lack any of idDocType, country or imageId, drop out
        // here as null.
        val mrtdConfigList = docMetaList.mapNotNull { doc ->
            return@mapNotNull processItem(doc, documentType, optional)
        }

        // A session-based NfcMrtdResult is chosen over a plain config wherever it sits in the
        // list; otherwise the first entry's config is used.
        val specificMrtdConfig = mrtdConfigList.firstOrNull { it is NfcMrtdResult } ?: mrtdConfigList.firstOrNull()

        if (specificMrtdConfig != null) {
            return Result.success(specificMrtdConfig)
        } else {
            AppLogger.d(
                "SumSubNfc",
                "Skipping NFC check - missing info, nfcMode=$nfcMode, docType=${documentType.type}"
            )

            when {
                nfcMode?.equals("required", true) == true -> {
                    AppLogger.e(
                        "SumSubNfc",
                        "NFC required but some values are missing, should be rejected in dashboard. docType=${documentType.type}"
                    )
                    // Only the first entry's type and country go into the report, and no applicant
                    // id is sent.
                    val item = docMetaList.firstOrNull()

                    reporter.reportError(
                        applicantId = null,
                        docType = item?.idDocType,
                        countryCode = item?.country,
                        error = MRTDError.AccessDataMissing
                    )

                    val hasMrtdSeed = docMetaList.any { it.hasMrtdSeed() }
                    if (hasMrtdSeed) {
                        return Result.success(specificMrtdConfig)
                    } else {
                        return Result.failure(
                            SNSGeneralException(
                                "NFC required but mrtdSeed=null, should have been rejected in dashboard.",
                                "mrtdAccessDataMissing"
                            )
                        )
                    }
                }

                else -> Unit
            }
        }

        // This is reached when nothing was built and the mode is not "required", so NFC is skipped
        // without an error.
        return Result.success(null)
    }

    /**
     * Returns null when request data or any identifying field is missing, or when the kind is
     * neither "basic" nor "kinegram" (case-insensitive).
     */
    suspend fun processItem(doc: DocumentMeta, documentType: Document, optional: Boolean): DocConfig? {
        val requestData = doc.requestData ?: return null

        val idDocType = doc.idDocType
        val country = doc.country
        val imageId = doc.imageId

        if (idDocType == null || country == null || imageId == null) {
            AppLogger.e(
                "SumSubNfc",
                "idDocType, country or imageId is null: idDocType=$idDocType, country=$country, imageId=$imageId"
            )
            return null
        }

        AppLogger.d("SumSubNfc", "NfcSessionInfo: $requestData")

        val mrtdSeed = requestData.mrtdSeed

        val mrtdConfig = if (mrtdSeed == null) {
            AppLogger.w("SumSubNfc", "MrtdSeed is null")
            null
        } else {
            // The version defaults to 1. A missing, zero or negative maxAttempts means no limit,
            // so 0 becomes Int.MAX_VALUE while 3 stays 3. An instruction type that matches no enum
            // value becomes null.
            MrtdConfig(
                documentType = documentType,
                idDocType = idDocType,
                country = country,
                imageId = imageId,
                optional = optional,
                version = requestData.version ?: 1,
                maxAttempts = requestData.maxAttempts?.takeIf { it > 0 } ?: Int.MAX_VALUE,
                instructionType = requestData.instructionType?.let { type ->
                    MRTDInstructionType.entries.firstOrNull { it.value.equals(type, ignoreCase = true) }
                },
                error = null,
                attempt = 0,
                mrtdSeed = mrtdSeed,
                accessHint = requestData.accessHint
            )
        }

        // The session result is built for every kind, including "basic", so the remote config is
        // awaited once per entry.
        val nfcMrtdResult = buildSession(
            idDocType = idDocType,
            country = country,
            imageId = imageId,
            documentType = documentType,
            optional = optional,
            requestData = requestData
        )

        return when {
            "basic".equals(requestData.kind, true) -> {
                // For "basic", a missing seed yields null. Otherwise the seed config is merged
                // with the session result, which may itself be null.
                mrtdConfig?.merge(nfcMrtdResult, 0)
            }

            "kinegram".equals(requestData.kind, true) -> {
                // For "kinegram", the session result is the base and the seed config is merged
                // into it; with no session, the seed config is returned, possibly null.
                return if (nfcMrtdResult != null) {
                    nfcMrtdResult.merge(mrtdConfig, 0)
                } else {
                    mrtdConfig
                }
            }

            else -> {
                null
            }
        }
    }

    /**
     * Needs the client id and URL from the remote client settings, plus the document number, birth
     * date, expiry date and session id from the request. If any of these is missing, it logs their
     * names and returns null.
     */
    suspend fun buildSession(
        documentType: Document,
        idDocType: String,
        country: String,
        imageId: String,
        optional: Boolean,
        requestData: DocumentRequestData
    ): NfcMrtdResult? {
        // If the config fails to load or has no clientSettings, both values stay null, which sends
        // the method down the missing-values path.
        val (clientId, clientUrl) = (repository as DynamicRepositoryImpl).awaitConfig(false).successValueOrNull()
            ?.clientSettings?.let { it.clientId to it.clientUrl } ?: (null to null)

        val documentNumber = requestData.documentNumber
        val birthDate = requestData.birthDate
        val expirationDate = requestData.expirationDate
        val sessionId = requestData.sessionId

        return if (clientUrl == null || clientId == null || documentNumber == null || birthDate == null ||
            expirationDate == null || sessionId == null
        ) {
            // For example, with only birthDate and sessionId absent, the log reads "birthDate,
            // emrtdSessionId".
            val missingValues = listOf(
                "clientUrl" to clientUrl,
                "clientId" to clientId,
                "documentNumber" to documentNumber,
                "birthDate" to birthDate,
                "expirationDate" to expirationDate,
                "emrtdSessionId" to sessionId
            ).filter { it.second == null }.joinToString { it.first }

            AppLogger.w("SumSubNfc", "Some values are missing: $missingValues")
            null
        } else {
            // The request's serialNumber is passed on as the access token, and version and
            // maxAttempts use the same defaults as the seed config.
            NfcMrtdResult(
                version = requestData.version ?: 1,
                maxAttempts = requestData.maxAttempts?.takeIf { it > 0 } ?: Int.MAX_VALUE,
                instructionType = requestData.instructionType?.let { type ->
                    MRTDInstructionType.entries.firstOrNull { it.value.equals(type, ignoreCase = true) }
                },
                error = null,
                attempt = 0,
                clientUrl = clientUrl,
                clientId = clientId,
                accessToken = requestData.serialNumber,
                sessionId = sessionId,
                documentNumber = documentNumber,
                birthDate = birthDate,
                expirationDate = expirationDate,
                documentType = documentType,
                idDocType = idDocType,
                country = country,
                imageId = imageId,
                optional = optional
            )
        }
    }
}
