/*
 * Builds captions for an applicant's uploaded documents, keyed by document key. Each caption comes
 * from the agreement config's field map via pickKeyOrDefault, and a "{docTypes}" placeholder is
 * filled with the localized, formatted names of every applicant doc type, one per line; any
 * exception becomes Result.failure.
 */
package com.ixrevan.sns.internal.features.domain.documents

import com.ixrevan.sns.internal.core.common.TextFormatter
import com.ixrevan.sns.internal.features.data.model.common.AgreementConfig
import com.ixrevan.sns.internal.features.data.model.common.DocumentTypeResolver
import com.ixrevan.sns.internal.features.data.model.common.fieldMap
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import com.ixrevan.sns.internal.features.data.repository.extensions.ExtensionsMarker

internal open class LocalizedDocumentsMapper(
    private val repository: ExtensionsMarker,
) {

    /**
     * Keeps source only when the map holds a non-null value for it; otherwise the key is
     * "default".
     */
    open fun pickKeyOrDefault(source: String, fieldMap: Map<String, String>?): String {
        val key =
            if (fieldMap?.get(source) != null) source else "default"
        return key
    }

    fun buildDocumentFields(
        config: AgreementConfig?,
        applicant: ApplicantData,
        localizedStrings: LocalizedStrings
    ): Result<Map<String, String?>> =
        try {
            val allDocTypes = applicant.docTypes
            val uploadedDocuments = applicant.documents.filterNotNull()
            val docTypeNames = allDocTypes
                .map {
                    DocumentTypeResolver.resolve(
                        it
                    ).localize(localizedStrings, null)
                }
                .joinToString("\n") { TextFormatter.format(it, repository.featureExtension.config) }
            val applyDocType: (String?) -> String? = { it?.replace("{docTypes}", docTypeNames) }
            // With map {"ID": "Send {docTypes}"}, type "ID" yields "Send " plus the joined names;
            // unmapped types use the "default" entry or the literal "default"; missing metadata or
            // types give null, and a repeated key keeps the last caption.
            val captions = uploadedDocuments.associate { (key, metadata) ->
                key to metadata?.types?.firstOrNull()?.let { source ->
                    val s = pickKeyOrDefault(source, config?.fieldMap())
                    config?.fieldMap()?.get(s) ?: s
                }.let(applyDocType)
            }
            Result.success(captions)
        } catch (e: Exception) {
            Result.failure(e)
        }
}
