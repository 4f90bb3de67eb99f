/*
 * Parcelable action that carries the current PIN, the new PIN and an optional last digit (kept as
 * a String) for a CAN request. toString prints null only when lastPinDigit is absent.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RequestCanForTransportPin(
    val pin: String,
    val newPin: String,
    val lastPinDigit: String?
) : EidAction(), Parcelable {

    // The PINs are masked in the string form.
    override fun toString(): String =
        "RequestCanForTransportPin(pin=***, newPin=***, lastPinDigit=${if (lastPinDigit == null) "null" else "***"})"
}
