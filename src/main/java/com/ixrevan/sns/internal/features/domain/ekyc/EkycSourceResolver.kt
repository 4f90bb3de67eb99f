/*
 * Resolves the text for an eKYC source field of a document type, preferring a localized string,
 * then the config's source entry, then the string under nearestKey. If strings or config cannot be
 * loaded, the result is null.
 */
package com.ixrevan.sns.internal.features.domain.ekyc

import com.ixrevan.sns.internal.core.common.SourceKeyBuilder
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource

internal class EkycSourceResolver(
    private val repository: DynamicDataSource
    ) {

    suspend fun resolveSourceValue(
        docType: String,
        fullSource: String,
        nearestKey: String?
    ): String? {
        val dynamicRepository = repository as DynamicRepository
        val strings = runCatching { dynamicRepository.loadStrings() }.getOrNull() ?: return null
        val config = dynamicRepository.awaitConfig(false).successValueOrNull() ?: return null

        val pathParts = fullSource.split('.')
        val sourcePath = SourceKeyBuilder.build(pathParts)
        val dynamicKey = "sns_ekyc_source_$docType::$sourcePath"

        val dynamicSource: String? = config.sources?.get(sourcePath)?.items?.get(docType)
        val dynamicStrings: String? = strings.getString(dynamicKey)?.takeIf { it.isNotEmpty() }
        // A non-empty config value is always taken here; an empty one is returned only when
        // nearestKey is null, otherwise the lookup falls through to nearestKey's string.
        return dynamicStrings?.takeIf { it.isNotEmpty() }
            ?: dynamicSource?.takeIf { nearestKey == null || it.isNotEmpty() }
            ?: nearestKey?.let { strings.getString(it) }?.takeIf { it.isNotEmpty() }
    }
}
