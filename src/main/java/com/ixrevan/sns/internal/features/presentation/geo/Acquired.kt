/*
 * A GeoLocationState variant that holds the Location2 value once it has been acquired.
 */
package com.ixrevan.sns.internal.features.presentation.geo

import com.ixrevan.sns.internal.features.data.model.geo.Location2

data class Acquired(val location: Location2) : GeoLocationState
