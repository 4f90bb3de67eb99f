/*
 * Sends one SDK init analytics event. The payload describes the device's root status, which
 * optional modules are on the classpath, theme and Kotlin version flags, and any custom string
 * keys and customization source. The root check runs first, as a suspending call on the checker's
 * dispatcher, so invoke must be called from a coroutine.
 */
package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.internal.core.analytics.AnalyticsEventBuilder
import com.ixrevan.sns.internal.core.analytics.Domain
import com.ixrevan.sns.internal.core.analytics.SdkEvent
import com.ixrevan.sns.internal.core.common.ClassUtils
import com.ixrevan.sns.internal.core.common.SNSCore

internal class InitAnalyticsLambda(
    private val checker: LoggingInitializer,
    private val dkaEnabled: Boolean
) {
    suspend operator fun invoke() {
        // Runs the same combined root checks as SecurityCheckLambda.
        val isRooted = SecurityCheckLambda(checker)()
        // Optional modules are detected by the presence of their BuildConfig class.
        val params = mutableMapOf<String, Any>(
            "isDKAEnabled" to dkaEnabled,
            "isRooted" to isRooted,
            "isVideoIdentAvailable" to (ClassUtils.isClassPresent("com.ixrevan.sns.videoident.BuildConfig")),
            "isEidAvailable" to (ClassUtils.isClassPresent("com.ixrevan.sns.eid.BuildConfig")),
            "isNFCAvailable" to (ClassUtils.isClassPresent("com.ixrevan.sns.nfc.BuildConfig")),
            "isDynamicFeatureAvailable" to (ClassUtils.isClassPresent("com.ixrevan.sns.dynamicfeature.BuildConfig")),
            "isFishermanAvailable" to (ClassUtils.isClassPresent("com.ixrevan.sns.fisherman.BuildConfig")),
            "isXmlThemeUsed" to SNSMobileSDK.xmlThemeUsed,
            "kotlinVersion" to KotlinVersion.CURRENT.toString()
        )
        // Only the keys of the configured custom strings are reported, never their values. The
        // entry is left out when there are none.
        val customLocale = SNSCore.conf?.strings?.keys?.toList()
        if (!customLocale.isNullOrEmpty()) {
            params["localStrings"] = customLocale
        }
        // The entry is added only when a customization source is set.
        SNSMobileSDK.customizationSource?.let {
            params["sdkCustomizationSource"] = it
        }
        AnalyticsEventBuilder().apply {
            tags.add(Domain.Sdk)
            tags.add(SdkEvent.Init)
            // The event gets a read-only copy of the mutable map.
            payload = params.toMap()
        }.send(false)
    }
}
