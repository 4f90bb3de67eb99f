package com.ixrevan.sns.internal.features.presentation.restrictions

/** Where the restrictions screen was opened from; its analytics events carry it. */
internal class AnalyticsSource(val payload: String)
