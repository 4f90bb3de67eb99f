/*
 * Yields the state only when active is true and the state is AcquireLocation; any other
 * combination yields null.
 */
package com.ixrevan.sns.internal.core.presentation.android.location

internal class AcquiredLocationFilter : suspend (Boolean, LocationState) -> LocationState.AcquireLocation? {
    override suspend fun invoke(active: Boolean, state: LocationState): LocationState.AcquireLocation? =
        if (active && state is LocationState.AcquireLocation) state else null
}
