package com.ixrevan.sns.internal.features.domain.documents

import com.ixrevan.sns.internal.features.data.model.common.AppConfig
import com.ixrevan.sns.internal.features.data.model.common.DocConfig
import com.ixrevan.sns.internal.features.data.model.common.remote.DocumentMeta
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings

/** What an upload of a step's picked files gave. */
internal sealed class DocumentUploadResult {
    /** The chip read that the uploaded document asks for (null: none). */
    open val mrtdConfig: DocConfig? get() = null
}

/** Every file reached the server: its record of each, in order, and the chip read it asks for. */
internal data class DocumentUploadSuccess(
    val documents: List<DocumentMeta>,
    override val mrtdConfig: DocConfig? = null,
) : DocumentUploadResult()

/** Files to look at again before they go: each file's warning (a string key), by file path. */
internal data class DocumentSelection(val warnings: Map<String, String>) : DocumentUploadResult()

internal data object DocumentUploadCanceled : DocumentUploadResult()

internal data object DocumentUploadSkipped : DocumentUploadResult()

internal data object DocumentUploadRetry : DocumentUploadResult()

/** The warnings of a [DocumentSelection] as the screens show them: each key's text in the SDK's strings. */
internal class PhotosWarningsRepository {
    fun pickKeyOrDefault(config: AppConfig?, selection: DocumentSelection, strings: LocalizedStrings): Result<Map<String, CharSequence?>> =
        runCatching { selection.warnings.mapValues { (_, key) -> strings.getString(key) ?: key } }
}
