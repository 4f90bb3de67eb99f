package com.ixrevan.sns.internal.fingerprint.fingerprintingsignals

/**
 * Utility class for normalizing keys used in fingerprinting signals.
 */
internal abstract class SignalKeyNormalizer {

    internal companion object {
        /**
         * Normalizes the given key by replacing spaces with underscores and converting to lowercase.
         *
         * @param key The key to be normalized.
         * @return The normalized key.
         */
        fun normalizeKey(key: String): String {
            // "Screen Size" becomes "screen_size"; lowercase() does not depend on the device
            // locale.
            return key.replace(" ", "_").lowercase()
        }
    }
}
