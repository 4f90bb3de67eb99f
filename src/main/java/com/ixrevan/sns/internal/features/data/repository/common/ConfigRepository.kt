package com.ixrevan.sns.internal.features.data.repository.common

import com.ixrevan.sns.internal.features.data.model.common.AgreementConfig
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData
import com.ixrevan.sns.internal.features.data.model.common.remote.AgreementItem
import com.ixrevan.sns.internal.features.data.repository.dynamic.FeatureFlag
import com.ixrevan.sns.internal.features.data.repository.dynamic.FeatureFlagList
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import com.ixrevan.sns.internal.ff.FeatureFlags
import com.ixrevan.sns.internal.ff.model.FeatureFlagResponse
import com.ixrevan.sns.internal.ff.model.FeatureFlagsRequest
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import java.util.Locale

/**
 * The routes of the applicant and of what the SDK shows it: config, feature flags, strings,
 * countries and agreements.
 */
internal interface ConfigApi {
    @GET("/resources/sdk/applicant")
    suspend fun getApplicant(): ApplicantData

    @GET("/resources/sdk/config")
    suspend fun getConfig(): AgreementConfig

    @POST("/resources/sdk/featureFlags")
    suspend fun getFeatureFlags(@Body request: FeatureFlagsRequest): Map<String, FeatureFlagResponse>

    @GET("/resources/sdk/strings")
    suspend fun getStrings(@Query("lang") lang: String): Map<String, JsonElement>

    @GET("/resources/sdk/countries")
    suspend fun getCountries(): List<AgreementItem>

    @GET("/resources/sdk/agreements")
    suspend fun getAgreements(): List<AgreementItem>
}

/**
 * Loads what the dynamic repository keeps; the feature flags it loads become the SDK's
 * [FeatureFlags].
 */
internal class ConfigRepository(private val api: ConfigApi) {

    suspend fun getApplicant(): ApplicantData = api.getApplicant()

    suspend fun getConfig(): AgreementConfig = api.getConfig()

    suspend fun getFeatureFlags(): FeatureFlagList {
        val states = api.getFeatureFlags(FeatureFlags.request())
        FeatureFlags.update(states)
        return FeatureFlagList(states.mapTo(ArrayList()) { (name, state) -> FeatureFlag(name, state.enabled, state.value) })
    }

    suspend fun getCountries(): List<AgreementItem> = api.getCountries()

    /**
     * String values come as strings; any other JSON value stays a JSON element.
     */
    suspend fun fetchStrings(lang: String): Map<String, Any> =
        api.getStrings(lang).mapValues { (_, value) -> (value as? JsonPrimitive)?.takeIf { it.isString }?.content ?: value }

    suspend fun fetchAgreements(): List<AgreementItem> = api.getAgreements()

    /**
     * The strings of the device's language with the agreements.
     */
    suspend fun getStrings(): LocalizedStrings = LocalizedStrings(
        fetchAgreements(),
        fetchStrings(Locale.getDefault().language).mapNotNull { (key, value) -> (value as? String)?.let { key to it } }.toMap(),
    )
}
