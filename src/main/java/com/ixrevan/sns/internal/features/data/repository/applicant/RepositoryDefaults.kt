package com.ixrevan.sns.internal.features.data.repository.applicant

import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.data.model.common.remote.DocumentMeta
import com.ixrevan.sns.internal.features.domain.UploadProgressReporter

import java.io.File

/**
 * Lets callers pass only the required arguments; side, metadata, docType, reporter and the
 * additional headers fall back to null, empty, null, null and empty.
 */
internal abstract class RepositoryDefaults {
    companion object {

        /* Shim for upload */
        @JvmStatic
        suspend fun submitWithDefaults(
            repository: ApplicantRepository,
            idDocType: String,
            file: File,
            idDocSetType: String?,
            side: IdentitySide? = null,
            metadata: Map<String, String>  = emptyMap(),
            docType: DocumentType? = null,
            reporter: UploadProgressReporter? = null,
            additionalHeaders: Map<String, String> = emptyMap(),
        ): DocumentMeta = (repository as ApplicantRepository2).submit(
            idDocType,
            file,
            idDocSetType,
            side,
            metadata,
            docType,
            reporter,
            additionalHeaders,
        )
    }
}
