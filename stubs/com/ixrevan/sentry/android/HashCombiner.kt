// Stand-in for a helper of the SDK's crash-report module com.ixrevan.sentry (not served): the
// called member, doing the real work.
package com.ixrevan.sentry.android

object HashCombiner {
    /** Adds [value]'s hash to [result], then multiplies by [multiplier], as a data class's hashCode does per field. */
    @JvmStatic
    fun combine(value: Boolean, result: Int, multiplier: Int): Int = (result + value.hashCode()) * multiplier
}
