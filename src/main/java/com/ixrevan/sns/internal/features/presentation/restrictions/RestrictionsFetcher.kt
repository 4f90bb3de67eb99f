/*
 * Turns the device restrictions request into a RestrictionState: none, blocked by the returned
 * restriction, or failed with its error.
 */
package com.ixrevan.sns.internal.features.presentation.restrictions

import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.common.DeviceRepository

/**
 * The data source must be a DeviceRepository; any other kind fails the cast when fetching.
 */
internal class RestrictionsFetcher(private val repository: CommonDataSource) {

    /** Loads the current restriction; no restriction means the user may go on. */
    suspend fun fetchRestrictions(): RestrictionState =
        (repository as DeviceRepository).getRestrictions().fold(
            onSuccess = { restriction -> if (restriction == null) NoRestriction else Blocked(restriction) },
            onFailure = { UpdateFailed(it) }
        )
}
