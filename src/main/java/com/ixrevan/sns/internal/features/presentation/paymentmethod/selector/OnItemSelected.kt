/*
 * A view intent sent when a payment method radio button is checked; every instance has the same
 * constant key, so any two instances are equal and hash alike.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.selector

import com.ixrevan.sns.core.presentation.base.ViewIntent

internal class OnItemSelected : ViewIntent {
    // The only supported payment method
    val typeKey: String
        get() = "bankCard"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OnItemSelected) return false
        return typeKey == other.typeKey
    }

    override fun hashCode(): Int = typeKey.hashCode()

    override fun toString(): String = "OnItemSelected(typeKey=$typeKey)"
}
