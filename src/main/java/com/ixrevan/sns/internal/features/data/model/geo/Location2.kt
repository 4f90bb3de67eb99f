package com.ixrevan.sns.internal.features.data.model.geo

/** A location fix: latitude and longitude in degrees, accuracy in metres. */
data class Location2(val lat: Double, val lon: Double, val accuracy: Float)
