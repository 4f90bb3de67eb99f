package com.ixrevan.sns.internal.features.data.repository.applicant

import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.domain.UploadProgressReporter

import java.io.File

/**
 * Lets callers pass only the required arguments; side, metadata and docType fall back to null,
 * empty and null.
 */
internal abstract class RepositoryDefaults {
    companion object {

        /* Shim for upload */
        @JvmStatic
        suspend fun ApplicantRepository.submitWithDefaults(
            idDocType: String,
            file: File,
            idDocSetType: String?,
            side: IdentitySide? = null,
            metadata: Map<String, String>  = emptyMap(),
            docType: DocumentType? = null,
            reporter: UploadProgressReporter,
        ): Any? = (this as ApplicantRepository2).submit(
            idDocType,
            file,
            idDocSetType,
            side,
            metadata,
            docType,
            reporter
        )
    }
}
