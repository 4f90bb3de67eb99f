/*
 * Captures a device fingerprint for an applicant through the Fisherman SDK, but only when the
 * class com.ixrevan.sns.fisherman.BuildConfig can be found. captureFingerprint builds the SDK once
 * and caches it in fishermanSdk, using the stored token, the app id and an optional simulation
 * config decoded from a feature flag. refreshAndRecapture reuses that cached instance, so it does
 * nothing until captureFingerprint has created one. Both send their SDK call through
 * retryWithDelay, which tries up to three times two seconds apart and stops early on success or a
 * disabled result. Outcomes are logged rather than returned to the caller.
 */
package com.ixrevan.sns.internal.features.domain.fisherman

import android.content.Context

import com.ixrevan.fisherman.FishermanConfiguration
import com.ixrevan.fisherman.FishermanResult
import com.ixrevan.fisherman.FishermanSDK
import com.ixrevan.fisherman.FishermanSimulationConfig
import com.ixrevan.fisherman.create
import com.ixrevan.fisherman.exception.FishermanDisabledException
import com.ixrevan.fisherman.impl.log.LogLevel
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.internal.core.common.ClassUtils
import com.ixrevan.sns.internal.core.domain.ApplicantDataSource
import com.ixrevan.sns.internal.core.domain.TokenRepository
import com.ixrevan.sns.internal.ff.FeatureFlags
import com.ixrevan.sns.internal.log.AppLogger

import kotlinx.coroutines.delay

/**
 * Collects a device fingerprint through the Fisherman SDK.
 *
 * The SDK is created lazily on the first capture and reused afterwards.
 */
internal class FishermanManager(
    private val context: Context,
    private val appId: String,
    applicantDataSource: ApplicantDataSource,
    private val configHolder: FishermanJsonHolder,
) {

    /**
     * The applicant data source serves as the token source; the token is read on every capture but
     * only used when the SDK is first created.
     */
    private val tokenProvider: TokenRepository = applicantDataSource

    /** The SDK once created; the completion closes it. */
    internal var fishermanSdk: FishermanSDK? = null

    /**
     * Creates the SDK if needed and captures a fingerprint for [applicantId],
     * retrying on failure and logging the outcome.
     */
    suspend fun captureFingerprint(applicantId: String) {
        // Returns without any SDK work when this class cannot be found.
        if (!ClassUtils.isClassPresent("com.ixrevan.sns.fisherman.BuildConfig")) {
            return
        }

        val token = tokenProvider.getToken()

        // Reuses the cached instance if there is one; otherwise the run block builds it and stores
        // it in fishermanSdk through also, so the token, flag and log level read here stay fixed
        // for all later calls.
        val sdkInstance = fishermanSdk ?: run {
            val simulationJson = FeatureFlags.fishermanSimulationConfig.value().value
            var simulationConfig: FishermanSimulationConfig? = null
            if (simulationJson != null) {
                val json = configHolder.json
                val configDto: FishermanSimulationConfigDto? = runCatching { json.decodeFromString(FishermanSimulationConfigDto.serializer(), simulationJson) }.getOrNull()
                // A decoded config with both ids null is dropped, so simulation is set only when
                // at least one id is present; malformed JSON also ends as null through
                // runCatching.
                val configDtoWithData = configDto.takeIf { dto -> dto?.visitorId != null || dto?.requestId != null }
                simulationConfig = configDtoWithData?.let { FishermanSimulationConfig(it.visitorId, it.requestId) }
            }

            FishermanSDK.create(
                context,
                FishermanConfiguration(
                    sdkToken = token,
                    sdkId = appId,
                    simulationConfig = simulationConfig,
                    level = if (SNSMobileSDK.isDebug) LogLevel.VERBOSE else LogLevel.WARN,
                ),
                TokenExpirationAdapter(SNSMobileSDK.tokenExpirationHandler),
            ).also { fishermanSdk = it }
        }

        // Allows up to three capture attempts with 2000 ms between them, so a capture that keeps
        // failing waits about four seconds in total before giving up.
        when (val result = retryWithDelay(
            maxAttempts = 3,
            delayMs = 2000,
            block = { sdkInstance.capture(applicantId) },
        )) {
            is FishermanResult.Ok -> AppLogger.d("Fisherman", "FP collected, visitorId: ${result.value.visitorId}", null)
            is FishermanResult.Err -> if (result.error.throwable is FishermanDisabledException) {
                // A disabled result is not retried and is logged as an expected state rather than
                // as a failure.
                AppLogger.d("Fisherman", "Fisherman is disabled for current level", null)
            } else {
                AppLogger.d("Fisherman", "FP collection failed", result.error.throwable)
            }
        }
    }

    /**
     * Forces a config refresh and, if it succeeds, captures the fingerprint again.
     * Does nothing if the SDK has not been created yet.
     */
    suspend fun refreshAndRecapture(applicantId: String) {
        if (!ClassUtils.isClassPresent("com.ixrevan.sns.fisherman.BuildConfig")) {
            return
        }

        // Without a cached SDK there is nothing to refresh, because only captureFingerprint
        // creates the instance.
        val sdkInstance = fishermanSdk ?: return

        when (val result = retryWithDelay(
            maxAttempts = 3,
            delayMs = 2000,
            block = { sdkInstance.preheat(force = true) },
        )) {
            is FishermanResult.Ok -> {
                AppLogger.d("Fisherman", "Config refreshed after level change, re-capturing", null)
                // The recapture runs its own retry loop, so a refresh followed by failing captures
                // can make up to six SDK calls in total.
                captureFingerprint(applicantId)
            }
            is FishermanResult.Err -> AppLogger.d("Fisherman", "Config refresh failed, skipping re-capture", result.error.throwable)
        }
    }

    /**
     * Runs [block] and retries on failure with a fixed delay between attempts.
     * Stops immediately if the result is [Ok][FishermanResult.Ok] or on [FishermanDisabledException],
     * otherwise retries until [maxAttempts] is reached.
     */
    suspend fun <T> retryWithDelay(
        maxAttempts: Int,
        delayMs: Long,
        block: suspend () -> FishermanResult<T>,
    ): FishermanResult<T> {
        var attempt = 1
        // The first attempt runs before the loop, so a maxAttempts of zero or less still calls
        // block once.
        var result = block()

        while (true) {
            // Success or a disabled error ends the loop at once; any other Err falls through to
            // the retry path.
            if (result is FishermanResult.Ok || result is FishermanResult.Err && result.error.throwable is FishermanDisabledException) {
                return result
            }
            // With maxAttempts 3 and every attempt failing: attempt 1 fails and waits, attempt 2
            // fails and waits, attempt 3 fails, then this check breaks and the last Err is
            // returned after two delays.
            if (attempt >= maxAttempts) {
                AppLogger.d("Fisherman", "Max attempts reached ($maxAttempts, aborting", null)
                break
            }

            val error = (result as? FishermanResult.Err)?.error
            AppLogger.d("Fisherman", "Attempt $attempt failed. Retrying in ${delayMs}ms...", error?.throwable)
            delay(delayMs)
            attempt++
            result = block()
        }

        return result
    }
}
