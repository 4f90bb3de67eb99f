package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository

/**
 * The countries that the SDK offers (code -> name, as the server's country list gives them).
 */
internal data class CountryData(val countries: Map<String, String>)

internal class CountriesUseCase(
    private val commonDataSource: CommonDataSource,
    private val dynamicRepository: DynamicDataRepository,
) {
    suspend operator fun invoke(): Result<CountryData> = runCatching {
        val items = DynamicRepository.loadCountries((dynamicRepository as DynamicRepository).repository)
        CountryData(items.mapNotNull { item -> item.country?.code?.let { it to (item.content?.title ?: it) } }.toMap())
    }
}
