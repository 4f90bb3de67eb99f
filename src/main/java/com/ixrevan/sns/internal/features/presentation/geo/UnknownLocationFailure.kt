/*
 * A GeoCheckResult carrying a fixed violation code; because every instance has the same code, any
 * two instances are equal and share one hash.
 */
package com.ixrevan.sns.internal.features.presentation.geo

internal class UnknownLocationFailure : GeoCheckResult {

    /**
     * Computed on each access, and it always returns the same constant.
     */
    private val violation: String
        get() = "uncertainGpsLocation"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnknownLocationFailure) return false

        if (violation != other.violation) return false

        return true
    }

    override fun hashCode(): Int = violation.hashCode()

    override fun toString(): String = "FailureUnknownLocation(violation=$violation)"

}
