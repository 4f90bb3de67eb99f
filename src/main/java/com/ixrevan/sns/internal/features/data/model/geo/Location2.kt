package com.ixrevan.sns.internal.features.data.model.geo

/** A location fix: latitude and longitude in degrees, accuracy in metres. */
data class Location2(@JvmField val lat: Double, @JvmField val lon: Double, @JvmField val accuracy: Float)
