/*
 * Builds the country and document list shown on a selection screen from the dynamic config and the
 * applicant's data. It loads the config, keeps the callback's country only if the config accepts
 * it, and gathers the applicant's document types for the requested type. It then intersects those
 * types with the country's configured document keys and resolves each match.
 */
package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.core.domain.base.BaseUseCase
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.model.common.DocumentTypeInfo
import com.ixrevan.sns.internal.features.data.model.common.DocumentTypeResolver
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource

internal class DynamicOptionsUseCase(coreDependencies: CoreDependencies) : BaseUseCase() {

    val repository: DynamicRepository = coreDependencies.dynamicRepository.value

    suspend fun execute(screenCallback: ScreenCallback): CountryDocumentsResult {
        // The repository must be a DynamicDataSource, or this cast throws ClassCastException.
        val config = (repository as DynamicDataSource).awaitValue(false)
        val countryDocuments = config.countryDocuments

        // The requested country is kept only if the "countries" setting lists it
        val country = screenCallback.country?.takeIf { selected ->
            val countries = (config.settings?.get("countries") as? Map<*, *>)
                ?.filter { entry -> entry.key is String && entry.value is String }
                ?.takeIf { it.isNotEmpty() }
                ?.mapNotNull { entry ->
                    val key = entry.key as? String ?: return@mapNotNull null
                    // The filter has already checked these types; the safe casts let mapNotNull
                    // drop entries without throwing. A missing or empty "countries" map turns into
                    // null, which rejects every country.
                    val value = entry.value as? String ?: return@mapNotNull null
                    key to value
                }
                ?.toMap()
            // Writing "== true" treats a null map as a rejection. For example, with countries
            // {"DE" to "Germany"}, a selected "FR" gives a null country.
            countries?.containsKey(selected) == true
        }

        val applicant = (repository as DynamicDataSource).getApplicantInfo(false)
        // A null documentType or a null documentsOf result leaves this set empty, so the
        // intersection below yields no documents.
        val availableDocumentTypes = screenCallback.documentType?.let {
            applicant.documentsOf(DocumentType(it))?.map(DocumentTypeInfo::type)?.toSet()
        }.orEmpty()

        // Non-String keys are dropped. Keys {A, B} intersected with available {B} resolve to
        // exactly one document.
        val documents = (countryDocuments?.get(country) as? Map<*, *>)?.keys
            ?.filterIsInstance<String>()
            ?.intersect(availableDocumentTypes)
            ?.map { key -> DocumentTypeResolver.resolve(key) }
            .orEmpty()

        // The country may be null and the documents empty. Callers get both as they are.
        return CountryDocumentsResult(country, documents)

    }

}
