package com.ixrevan.sns.internal.fingerprint.fingerprintingsignals

import com.ixrevan.sns.internal.fingerprint.signalproviders.StabilityLevel

/**
 * One device signal of the fingerprint: its entries by key.
 */
internal abstract class FingerprintingSignal {
    abstract fun collect(): Map<String, String>
}

/**
 * How stable a signal is across app installs and updates.
 */
internal class StabilityInfo(val level: StabilityLevel)
