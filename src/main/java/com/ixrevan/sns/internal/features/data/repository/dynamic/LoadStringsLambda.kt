/*
 * Builds the string table and agreements for the current locale. Fetched entries are filtered down
 * to plain strings, and agreements come from one of two sources chosen by a feature flag. Strings
 * from the init config are then laid over the fetched ones before both are returned together.
 */
package com.ixrevan.sns.internal.features.data.repository.dynamic

import com.ixrevan.sns.core.data.model.SNSInitConfig
import com.ixrevan.sns.internal.core.common.CommonSettings
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.ff.FeatureFlags

internal class LoadStringsLambda(
    private val repository: DynamicRepository,
) {
    suspend operator fun invoke(unit: Unit, localizedStrings: LocalizedStrings): LocalizedStrings {
        val ln = CommonSettings.keyFor(SNSCore.locale)
        // Entries whose value is not a String are dropped. The map is made mutable so that config
        // overrides can be written into it below.
        val strings = repository.repository.fetchStrings(ln)
            .mapNotNull { (key, value) ->
                if (value is String) {
                    key to value
                } else {
                    null
                }
            }
            .toMap()
            .toMutableMap()

        // With the country-handling flag on, agreements come from loadCountries; otherwise they
        // come from fetchAgreements.
        val agreements = if (FeatureFlags.countryHandling.isEnabled()) {
            DynamicRepository.loadCountries(repository.repository)
        } else {
            repository.repository.fetchAgreements()
        }

        // Strings passed in the init config override the fetched ones.
        val config = SNSCore.sdk.conf ?: SNSInitConfig()
        config.strings?.forEach { strings[it.key] = it.value }
        return LocalizedStrings(agreements, strings)
    }
}
