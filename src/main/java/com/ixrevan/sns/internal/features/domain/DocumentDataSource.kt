package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.remote.DocumentMeta
import com.ixrevan.sns.internal.log.AppLogger
import java.io.File

/**
 * The files of an image document: uploads each captured file to the applicant's documents (with
 * its side, id doc type and country) and deletes the temporary copies.
 */
internal class DocumentDataSource(private val core: CoreDependencies) {

    suspend fun upload(
        file: CapturedFile,
        idDocSetType: String,
        idDocType: String,
        country: String?,
        tracker: UploadTracker,
    ): DocumentMeta {
        val metadata = country?.let { mapOf("country" to it) } ?: emptyMap()
        return core.applicantRepository.value.submit(
            idDocType, file.file, idDocSetType, file.side, metadata, null, UploadProgressReporter(file, tracker),
        )
    }

    fun delete(files: List<File>) {
        files.forEach { AppLogger.d("DocCapture", "deleting ${it.absolutePath} success=${it.delete()}", null) }
    }
}
