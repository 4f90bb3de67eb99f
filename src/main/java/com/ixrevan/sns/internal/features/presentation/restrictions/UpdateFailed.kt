/*
 * Restriction state carrying the error from a failed restrictions fetch.
 */
package com.ixrevan.sns.internal.features.presentation.restrictions

internal data class UpdateFailed(val throwable: Throwable) : RestrictionState
