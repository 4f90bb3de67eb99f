package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelable action asking for the CAN, keeping the entered PIN.
 */
@Parcelize
data class RequestCan(
    val pin: String,
): EidAction(), Parcelable {

    // The PIN is masked in the string form.
    override fun toString(): String = "RequestCan(pin=***)"
}
