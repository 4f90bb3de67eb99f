/*
 * Builds the agreement country list from the config repository and sizes it by a feature flag
 * value. A smaller limit truncates the list, and a larger limit appends random entries.
 */
package com.ixrevan.sns.internal.features.data.repository.dynamic

import com.ixrevan.sns.internal.features.data.model.common.remote.AgreementContent
import com.ixrevan.sns.internal.features.data.model.common.remote.AgreementItem
import com.ixrevan.sns.internal.features.data.model.common.remote.CountryInfo
import com.ixrevan.sns.internal.features.data.repository.common.ConfigRepository
import com.ixrevan.sns.internal.ff.FeatureFlags

/**
 * Loads a list of countries.
 *
 * The list is cut or padded with random countries to the size given by the feature flag.
 */
internal class CountryListLoader {
    suspend fun loadCountries(configRepository: ConfigRepository): List<AgreementItem> {
        val countries = configRepository.getCountries()

        // A missing or non-numeric flag value falls back to the repository count, so the list
        // comes back unchanged.
        val limit = FeatureFlags.config.value().value?.toIntOrNull() ?: countries.count()

        if (limit < countries.count()) {
            return countries.take(limit)
        }

        val list = mutableListOf<AgreementItem>()
        list.addAll(countries)

        // For example, 3 countries and a limit of 5 add 2 random entries, while equal counts add
        // none.
        val countToAdd = limit - countries.count()

        repeat(countToAdd) {
            // Codes are drawn with replacement, so padded entries can repeat one another or
            // existing countries.
            val countryCode = DynamicRepository.countryCodes.random()
            list += AgreementItem(
                country = CountryInfo(countryCode),
                content = AgreementContent(countryCode, "countries.$countryCode"),
            )
        }
        return list
    }
}
