/*
 * Narrows a key-to-documents map to one doc type: each list keeps only matching documents, keys
 * left with none are dropped, and a null map stays null.
 */
package com.ixrevan.sns.internal.features.domain.ekyc

import com.ixrevan.sns.internal.features.data.model.common.ApplicantDocument

internal object DocumentsFilter {

    fun filterByDocType(
        docType: String,
        documents: Map<String, List<ApplicantDocument>>?
    ): Map<String, List<ApplicantDocument>>? {
        return documents?.mapNotNull { map ->
            val filteredDocs = map.value.filter { it.docType == docType }

            if (filteredDocs.isNotEmpty()) {
                map.key to filteredDocs
            } else {
                null
            }
        }?.toMap()
    }
}
