package com.ixrevan.sns.internal.ff

import com.ixrevan.sns.internal.ff.core.FeatureFlag
import com.ixrevan.sns.internal.ff.model.FeatureFlagResponse
import com.ixrevan.sns.internal.ff.model.FeatureFlagsRequest

/**
 * The SDK's feature flags. Their states come from the SDK's config ([update]); a flag that the
 * config doesn't set keeps its default (disabled, no value).
 */
object FeatureFlags {

    @Volatile
    internal var state: Map<String, FeatureFlagResponse> = emptyMap()
        private set

    @JvmField val cameraFullScreen = FeatureFlag("cameraFullScreen")
    @JvmField val KEYS_FLAG = FeatureFlag("keys")
    @JvmField val androidApplicantPollingConfig = FeatureFlag("androidApplicantPollingConfig")
    @JvmField val config = FeatureFlag("config")
    @JvmField val countryHandling = FeatureFlag("countryHandling")
    @JvmField val downloadDelayEnabled = FeatureFlag("downloadDelayEnabled")
    @JvmField val eidCardBlockedDismiss = FeatureFlag("eidCardBlockedDismiss")
    @JvmField val eidCardLockedDismiss = FeatureFlag("eidCardLockedDismiss")
    @JvmField val ekycOauthFlow = FeatureFlag("ekycOauthFlow")
    @JvmField val fingerprint = FeatureFlag("fingerprint")
    @JvmField val fishermanSimulationConfig = FeatureFlag("fishermanSimulationConfig")
    @JvmField val galleryAvailable = FeatureFlag("galleryAvailable")
    @JvmField val galleryUpload = FeatureFlag("galleryUpload")
    @JvmField val internationalRejectionOptions = FeatureFlag("internationalRejectionOptions")
    @JvmField val isInternationalRejectionEnabled = FeatureFlag("isInternationalRejectionEnabled")
    @JvmField val newDocumentCapture = FeatureFlag("newDocumentCapture")
    @JvmField val oldPoa = FeatureFlag("oldPoa")
    @JvmField val secondSideFromBackend = FeatureFlag("secondSideFromBackend")
    @JvmField val skipNfcCheck = FeatureFlag("skipNfcCheck")

    private val all = listOf(
        cameraFullScreen, KEYS_FLAG, androidApplicantPollingConfig, config, countryHandling,
        downloadDelayEnabled, eidCardBlockedDismiss, eidCardLockedDismiss, ekycOauthFlow, fingerprint,
        fishermanSimulationConfig,
        galleryAvailable, galleryUpload, internationalRejectionOptions, isInternationalRejectionEnabled,
        newDocumentCapture, oldPoa, secondSideFromBackend, skipNfcCheck,
    )

    /**
     * The flags to ask the config for.
     */
    fun request(): FeatureFlagsRequest = FeatureFlagsRequest(all.map { it.name })

    /**
     * Takes the states that the config gave, by flag name; the ones it leaves out go back to their
     * defaults.
     */
    fun update(states: Map<String, FeatureFlagResponse>) {
        state = states.toMap()
    }
}
