/*
 * Guesses the country, id doc type and sideness for a captured document. If the applicant data has
 * exactly one configured country and IdDocTypeFetcher returns exactly one type for it, that answer
 * is returned together with the sideness from DocumentSidenessResolver. Otherwise a fallback chain
 * picks the country, and the fetcher is queried again for a default type.
 */
package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.IdDocTypes
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.domain.documents.DocumentSideness
import com.ixrevan.sns.internal.log.AppLogger

internal class DocumentResolver(
    private val dynamicRepository: DynamicRepository,
    private val idDocTypeFetcher: IdDocTypeFetcher,
    private val documentLookup: DocumentSidenessResolver
) {

    suspend fun resolve(document: Document, initialCountry: String?): SidenessResult {
        AppLogger.d(TAG, "Try guess country and idDocType", null)

        var country: String? = null
        var docSideness = DocumentSideness.UNKNOWN

        val applicantData = dynamicRepository.getApplicantData()

        // Only a single configured country can be taken as a guess.
        val candidateCountry = applicantData?.countries
            ?.takeIf { it.size == 1 }
            ?.keys
            ?.firstOrNull()

        if (candidateCountry != null) {
            val candidates = idDocTypeFetcher.getIdDocTypesForCountry(document, candidateCountry)

            // With zero or several candidates, the guessed country is kept and sideness is
            // resolved without a doc type.
            if (candidates.size == 1) {
                val idDocType = candidates[0]
                val sideness = documentLookup.resolveSideness(document, candidateCountry, candidates[0])

                return SidenessResult(
                    country = candidateCountry,
                    idDocType = idDocType,
                    sideness = sideness,
                )
            } else {
                country = candidateCountry
                docSideness = documentLookup.resolveSideness(document, country, null)
            }
        }

        // A single configured country overrides initialCountry. Next comes initialCountry, then
        // the first configured country key if not blank, then DEFAULT_COUNTRY. For example, with
        // two configured countries and a null initialCountry, the first key wins.
        val resolvedCountry = country
            ?: initialCountry
            ?: applicantData?.countries?.keys?.firstOrNull()?.takeIf { it.isNotBlank() }
            ?: DEFAULT_COUNTRY

        // Takes the first type the fetcher returns, which may be the country-filtered order. It
        // uses IdDocTypes.Default.value when the list is empty, including when the applicant
        // refresh failed.
        val resolvedFallbackDocType = (
                idDocTypeFetcher.getIdDocTypesForCountry(document, resolvedCountry)
                    .firstOrNull() ?: IdDocTypes.Default.value
                )

        // Sideness stays UNKNOWN unless the single-country branch resolved it.
        return SidenessResult(
            country = resolvedCountry,
            idDocType = resolvedFallbackDocType,
            sideness = docSideness,
        )
    }

    private companion object {
        const val TAG = "DocCapture"
        private const val DEFAULT_COUNTRY = "ATA"
    }
}
