/*
 * A router event marking the start of a step with typed data.
 */
package com.ixrevan.sns.internal.features.presentation.main.navigation

internal data class StepInitiated(val idDocSetType: String): RouterEvent
