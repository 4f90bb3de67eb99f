/*
 * Wraps a successfully obtained Location2 as one kind of LocationResult.
 */
package com.ixrevan.sns.internal.core.presentation.android.location

import com.ixrevan.sns.internal.features.data.model.geo.Location2

internal data class Acquired(val location: Location2) : LocationResult
