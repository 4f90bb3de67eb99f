package com.ixrevan.sns.internal.features.data.repository.dynamic

/**
 * A load that succeeded with [value].
 */
data class SuccessState<T>(val value: T) : LoadResult<T>() {
    override fun toString(): String = "Success(value=$value)"
}

/**
 * Nothing loaded yet, or cleared.
 */
class IdleState<T> : LoadResult<T>() {
    override fun equals(other: Any?): Boolean = other is IdleState<*>

    override fun hashCode(): Int = 0

    override fun toString(): String = "Idle"
}
