package com.ixrevan.sns.internal.features.presentation.utils

import com.ixrevan.sns.internal.core.common.FinishArgs
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource

/**
 * Checks whether a document of the same type already exists for the applicant.
 */
internal object ApprovedDocumentChecker {

    /**
     * Checks if the document type has an approved, submitted or reviewing (and not rejected)
     * document on the applicant.
     *
     * @return finish args if such a document exists, null otherwise
     */
    internal suspend fun checkApproved(
        dynamicRepository: DynamicDataSource,
        document: Document
    ): FinishArgs? {
        // Load applicant data to get current document statuses
        val applicant = (dynamicRepository as DynamicRepository).refreshApplicant(fetchFromRemote = false).successValueOrNull()
        // A failed applicant load or missing document info leaves this null, and the check returns
        // null.
        val serverDocuments = applicant?.documentsInfo()?.documents
        if (serverDocuments != null) {
            // Only the first server document of the same type is checked; later ones of that type
            // are ignored.
            val existingDoc = serverDocuments.firstOrNull { it.type == document.type }
            // A rejected status overrides approved, submitted or reviewing.
            if (existingDoc != null && (existingDoc.isApproved() || existingDoc.isSubmitted() || existingDoc.isReviewing()) && !existingDoc.isRejected()) {
                return FinishArgs(completed = true)
            }
        }
        return null
    }

}
