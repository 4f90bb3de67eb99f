package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.features.data.model.common.remote.PhoneCodeInfo
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import java.util.Locale

/**
 * The countries that the SDK offers (code -> name, as the server's country list gives them), the
 * country to start from ([countryCode]) and where it came from ([countryInfo]).
 */
internal data class CountryData(
    val countries: Map<String, String>,
    val countryCode: String? = null,
    val countryInfo: CountryInfo? = null,
    val phoneCodes: Map<String, PhoneCodeInfo>? = null,
)

/** The applicant's country: from its data ([primary]), else the device's ([fallback]). */
internal data class CountryInfo(val primary: String?, val secondary: String?, val fallback: String?)

internal class CountriesUseCase(
    private val commonDataSource: CommonDataSource,
    private val dynamicRepository: DynamicDataSource,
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

    suspend operator fun invoke(): Result<CountryData> = loadCountries(false)

    /** The countries with the applicant's country ([completed]: its step is done, the device's country is not offered). */
    suspend fun fetchCountry(completed: Boolean): Result<CountryData> = invoke().mapCatching { data ->
        val applicantCountry = dynamicRepository.getApplicantInfo(false).defaultCountry()
        val info = CountryInfo(applicantCountry, null, Locale.getDefault().country.takeIf { !completed })
        data.copy(countryCode = info.primary ?: info.fallback, countryInfo = info)
    }
}
