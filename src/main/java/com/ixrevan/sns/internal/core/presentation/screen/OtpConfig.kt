/*
 * Parcelable holder of an optional code length and resend TTL, written as a 1 or 0 presence flag
 * before each value. The separate OtpConfigCreator must read in the same order.
 */
package com.ixrevan.sns.internal.core.presentation.screen

import android.os.Parcel
import android.os.Parcelable

internal data class OtpConfig(val codeLength: Int?, val resendTtl: Int?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For example, codeLength 6 with a null resendTtl writes 1, 6, 0.
        codeLength?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        resendTtl?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "Otp(codeLength=$codeLength, resendTtl=$resendTtl)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OtpConfig> = OtpConfigCreator()
    }
}
