/*
 * A router event marking the end of a step, with its level name and whether it was left by going
 * back.
 */
package com.ixrevan.sns.internal.features.presentation.main.navigation

internal data class StepCompleted(
    val idDocSetType: String,
    val levelName: String?,
    val isCancelled: Boolean
): RouterEvent
