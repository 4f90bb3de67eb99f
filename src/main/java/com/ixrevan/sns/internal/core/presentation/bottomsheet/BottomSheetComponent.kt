package com.ixrevan.sns.internal.core.presentation.bottomsheet

import com.ixrevan.sns.internal.core.analytics.Screen

/** Joins a sheet fragment to the controller that builds and themes it. */
internal class BottomSheetComponent(@JvmField val controller: BottomSheetController)

/** What a sheet reports to analytics: a screen ([ControlTarget]) or a popup ([PopupHolder]). */
internal interface AnalyticsEvent

/** The sheet is reported as the screen [target]. */
internal data class ControlTarget(@JvmField val target: Screen) : AnalyticsEvent
