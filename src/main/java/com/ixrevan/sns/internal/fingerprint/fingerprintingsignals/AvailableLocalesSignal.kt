package com.ixrevan.sns.internal.fingerprint.fingerprintingsignals

import com.ixrevan.sns.internal.fingerprint.signalproviders.StabilityLevel

/**
 * Represents a fingerprinting signal that encapsulates the collection of all available locales on an Android device.
 *
 * @property availableLocales A list of available locales represented as strings.
 * @property stabilityInfo Stability information for this signal. Initialized with an 'OPTIMAL' stability level.
 */
internal class AvailableLocalesSignal(private val availableLocales: List<String>) : FingerprintingSignal(){

    /**
     * Companion object holding the stability information of this signal.
     */
    internal companion object {
        val stabilityInfo = StabilityInfo(StabilityLevel.OPTIMAL)
    }
    /**
     * Collects the available locales.
     *
     * @return A map containing the availableLocales as a comma-separated string.
     */
    override fun collect(): Map<String, String> {
        // joinToString uses ", " as its default separator, so ["en_US", "fr_FR"] becomes "en_US,
        // fr_FR", and an empty list gives "".
        return mapOf(
            "available_locales" to availableLocales.joinToString { it })
    }
}
