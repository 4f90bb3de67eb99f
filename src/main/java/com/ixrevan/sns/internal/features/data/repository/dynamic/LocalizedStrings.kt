/*
 * Holds agreements and a key-to-text map, and resolves lookups through a feature flag that can
 * show keys in place of text.
 */
package com.ixrevan.sns.internal.features.data.repository.dynamic

import com.ixrevan.sns.internal.features.data.model.common.remote.AgreementItem
import com.ixrevan.sns.internal.ff.FeatureFlags
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.logTag

/**
 * Contains localization information
 * @property agreements list of agreements
 * @property strings map of localized strings
 */
internal data class LocalizedStrings(
    val agreements: List<AgreementItem>? = null,
    val strings: Map<String, String> = mapOf(),
) {
    fun getString(key: String): String? {
        // The map lookup is skipped only when the flag is enabled with the value "keys" in any
        // letter case, and then the key itself is returned.
        if (!FeatureFlags.KEYS_FLAG.isEnabled() || !FeatureFlags.KEYS_FLAG.value().value.contentEquals("keys", true)) {
            strings[key]?.also { return it }
            AppLogger.d(logTag(), "DataRepository: $key is not found")
            // If the key is missing while the flag is enabled with another value, the key is
            // returned; if the flag is disabled, the result is null.
            if (!FeatureFlags.KEYS_FLAG.isEnabled()) return null
        }
        return key
    }

    /**
     * Returns the first key that resolves, or an empty string when none do.
     */
    fun getFirstString(vararg keys: String): String = keys.firstNotNullOfOrNull { getString(it) }.orEmpty()

    override fun hashCode(): Int = strings.hashCode() * 31 + (agreements?.hashCode() ?: 0)

    override fun toString(): String = "Strings(strings=$strings, agreements=$agreements)"
}
