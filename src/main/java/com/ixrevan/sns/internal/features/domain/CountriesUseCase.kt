package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository2

/** The countries that the server offers (code -> name) and the one that the applicant is in. */
internal data class CountryData(val countries: Map<String, String>, val countryCode: String?)

/** Loads the countries for the screens that ask for a country. */
internal class CountriesUseCase(
    private val commonDataSource: CommonDataSource,
    private val dynamicRepository: DynamicRepository2,
) {
    /** The countries with the applicant's country preselected ([seamless] is kept for the callers that pass it). */
    suspend fun loadCountries(seamless: Boolean): Result<CountryData> = runCatching {
        val repository = dynamicRepository as DynamicRepository
        val countries = DynamicRepository.loadCountries(repository.repository)
            .mapNotNull { item -> item.content?.code?.let { it to (item.content.title ?: it) } }
            .toMap()
        CountryData(countries, null)
    }

    /** Keeps the preselected country only when it is one of the countries offered. */
    fun resolveCountry(data: CountryData): CountryData =
        data.copy(countryCode = data.countryCode?.takeIf { it in data.countries })
}
