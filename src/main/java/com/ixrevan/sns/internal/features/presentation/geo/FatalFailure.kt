/*
 * Wraps a Throwable as a GeoCheckResult whose equality and hash depend only on the wrapped
 * exception, so two failures holding equal exceptions compare equal.
 */
package com.ixrevan.sns.internal.features.presentation.geo

internal class FatalFailure(
    val exception: Throwable
) : GeoCheckResult {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FatalFailure) return false

        if (exception != other.exception) return false

        return true
    }

    override fun hashCode(): Int = exception.hashCode()

    override fun toString(): String = "Fatal(exception=$exception)"

}
