/*
 * A failed load result holding the error and the last successful value, or null if there was none.
 */
package com.ixrevan.sns.internal.features.data.repository.dynamic

data class FailureState<T>(
    val throwable: Throwable,
    val lastValue: T?
) : LoadResult<T>() {

    override fun exceptionOrNull(): Throwable = throwable

    override fun toString(): String = "Failure(throwable=$throwable, lastValue=$lastValue)"
}
