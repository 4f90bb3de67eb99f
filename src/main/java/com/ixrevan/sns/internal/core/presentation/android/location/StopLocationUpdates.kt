/*
 * Applies an AcquireLocation state to the owning fragment. A non-null state passes its freshness
 * in milliseconds to acquireLocation (ten minutes gives 600000), while null removes both the GPS
 * and network listeners from the LocationManager.
 */
package com.ixrevan.sns.internal.core.presentation.android.location

import android.annotation.SuppressLint
import android.location.LocationManager
import androidx.core.content.ContextCompat

internal class StopLocationUpdates(private val owner: LocationAcquisitionFragment) : suspend (LocationState.AcquireLocation?) -> Unit {
    @SuppressLint("MissingPermission")
    override suspend fun invoke(state: LocationState.AcquireLocation?) {
        if (state != null) {
            LocationAcquisitionFragment.acquireLocation(owner, state.freshness.inWholeMilliseconds)
        } else {
            ContextCompat.getSystemService(owner.fragment.requireContext(), LocationManager::class.java)?.apply {
                removeUpdates(owner.onGpsLocation)
                removeUpdates(owner.onNetworkLocation)
            }
        }
    }
}
