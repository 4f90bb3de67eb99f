/*
 * Pairs an analytics screen with a string key-value payload.
 */
package com.ixrevan.sns.internal.features.presentation.esign

import com.ixrevan.sns.internal.core.analytics.Screen

internal data class Analytics(
    val screen: Screen,
    val payload: Map<String, String>,
)
