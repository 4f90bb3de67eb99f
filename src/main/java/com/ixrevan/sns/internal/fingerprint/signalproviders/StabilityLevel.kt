package com.ixrevan.sns.internal.fingerprint.signalproviders

internal enum class StabilityLevel {
    OPTIMAL,
}
