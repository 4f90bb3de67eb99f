/*
 * Pairs an analytics screen with a payload map of named values.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import com.ixrevan.sns.internal.core.analytics.Screen

internal data class AnalyticsWrapper(val screen: Screen, val payload: Map<String, Any>)
