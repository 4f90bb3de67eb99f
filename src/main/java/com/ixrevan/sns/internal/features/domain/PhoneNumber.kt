/*
 * Holds a phone value, possibly null, and whether it is locked.
 */
package com.ixrevan.sns.internal.features.domain

internal data class PhoneNumber(
    val phone: String?,
    val isLocked: Boolean,
)
