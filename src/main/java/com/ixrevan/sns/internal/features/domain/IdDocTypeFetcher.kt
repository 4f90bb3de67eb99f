/*
 * Lists the id doc types valid for a document type in a given country. It refreshes the applicant
 * and takes the types from idDocSetsFor(document.type). It then narrows them to those also keyed
 * under that country's entry in the applicant data's countries map.
 */
package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.LogTags
import com.ixrevan.sns.internal.log.LoggerType

internal class IdDocTypeFetcher(
    private val dynamicRepository: DynamicRepository,
) {

    suspend fun getIdDocTypesForCountry(document: Document, country: String): List<String> {
        val applicantData =
            dynamicRepository.refreshApplicant(false).successValueOrNull() ?: run {
                AppLogger.withTypes(listOf(LoggerType.KIBANA))
                    .e(LogTags.tag(this@IdDocTypeFetcher), "getIdDocTypesForCountry(), applicant is null")
                // An empty list makes DocumentResolver fall back to IdDocTypes.Default.value.
                return emptyList()
            }
        val idDocTypes = applicantData.idDocSetsFor(document.type).map { it.idDocType }.toList()
        val applicantCountries = dynamicRepository.getApplicantData()?.countries
        // A missing or non-map country entry yields null, so the full type list is returned.
        @Suppress("UNCHECKED_CAST")
        val mappedIdDocTypesForApplicantCountry =
            (applicantCountries?.get(country) as? Map<String, *>)?.keys

        // Prefer the id doc types configured for the country when any of them match.
        mappedIdDocTypesForApplicantCountry?.intersect(idDocTypes.toSet())?.takeIf { it.isNotEmpty() }
            ?.let { idDocTypesForApplicantCountry ->
                return idDocTypesForApplicantCountry.toList()
            }
        // For example, with types [A, B] and country keys {B, C} the result is [B]. With keys {C}
        // the result is [A, B]. intersect keeps the country keys' order, which decides what
        // callers see first.
        return idDocTypes
    }

}
