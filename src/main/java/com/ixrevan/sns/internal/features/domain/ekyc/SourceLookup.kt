/*
 * Returns the key paired with its config value only when the given list is non-empty; a missing
 * key gives null without logging, while an empty list is logged as an error before returning null.
 */
package com.ixrevan.sns.internal.features.domain.ekyc

import com.ixrevan.sns.internal.features.presentation.preview.ekyc.EkycPreviewLogTag
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.LogTags
import com.ixrevan.sns.internal.log.LoggerType

internal object SourceLookup {

    fun findNonEmptySource(
        config: Map<String, String>,
        key: String,
        list: List<*>
    ): Pair<String, String>? {
        val sourceValue = config[key] ?: return null
        if(list.isNotEmpty()) {
            return key to sourceValue
        }

        AppLogger.withTypes(listOf(LoggerType.KIBANA))
            .e(LogTags.tag(EkycPreviewLogTag.TAG), "Sources for $key are empty")
        return null
    }
}
