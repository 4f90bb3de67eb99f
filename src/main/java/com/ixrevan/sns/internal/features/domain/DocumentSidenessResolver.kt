/*
 * Decides whether a document is single-sided, double-sided or unknown from the applicant's side
 * map. That map is read as nested maps keyed by country, then id doc sub type, then "doubleSided".
 * With a sub set type, that one flag is read directly. With only a country, the id doc types the
 * fetcher returns for it are checked and must all agree. Any missing map, missing key or
 * non-Boolean value ends as UNKNOWN.
 */
package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.domain.documents.DocumentSideness
import com.ixrevan.sns.internal.log.AppLogger

internal class DocumentSidenessResolver(
    private val dynamicRepository: DynamicRepository,
    private val documentDataSource: IdDocTypeFetcher,
) {

    suspend fun resolveSideness(document: Document, country: String?, idDocSubSetType: String?): DocumentSideness {
        AppLogger.d("DocCapture", "resolveDocumentSideness for $country and $idDocSubSetType", null)
        val countries = country?.let {
            val sideMap = dynamicRepository.getApplicantData()?.sideMap
            sideMap?.valueAt<Map<String, Any>>(listOf(it))
        }

        val doubleSided = when {
            // A sub set type wins over the per-country check; with no country, countries is null
            // here, so the result is UNKNOWN.
            idDocSubSetType != null -> countries?.valueAt<Boolean>(listOf(idDocSubSetType, "doubleSided"))
            country != null -> resolveSidenessFromSides(document, country, countries)
            else -> null
        }

        return when (doubleSided) {
            true -> DocumentSideness.DOUBLE
            false -> DocumentSideness.SINGLE
            else -> DocumentSideness.UNKNOWN
        }
    }

    // Sideness is known only when every document type of the country agrees on it
    private suspend fun resolveSidenessFromSides(
        document: Document,
        country: String,
        availableSides: Map<String, Any>?
    ): Boolean? {
        // Example: flags true and true give {true}, so true; true and false give two entries, so
        // null; an empty type list or all-missing flags give null.
        return documentDataSource.getIdDocTypesForCountry(document, country)
            .map { idDocSubType ->
                availableSides
                    ?.valueAt<Boolean>(listOf(idDocSubType, "doubleSided"))
            }
            .toSet()
            .takeIf { it.size == 1 }
            ?.first()
    }

    // Walks the nested maps along the given keys and reads the value under the last key
    private inline fun <reified T> Map<String, *>.valueAt(keys: List<String>): T? {
        var current: Map<String, *> = this
        // Every key but the last must lead to a map, from which non-String keys and null values
        // are dropped.
        for (index in 0 until keys.size - 1) {
            current = (current[keys[index]] as? Map<*, *>)
                ?.mapNotNull { (key, value) ->
                    (key as? String)?.let { name -> value?.let { name to it } }
                }
                ?.toMap()
                ?: return null
        }
        return current[keys.lastOrNull()] as? T
    }
}
