package com.ixrevan.sns.internal.features.presentation.geo

/**
 * Holds a reference to the GeoFragment instance.
 */
internal class GeoStateLambda(private val state: GeoFragment) : Function0<GeoFragment> {
    /**
     * Every call returns the same fragment passed in.
     */
    override fun invoke(): GeoFragment = state
}
