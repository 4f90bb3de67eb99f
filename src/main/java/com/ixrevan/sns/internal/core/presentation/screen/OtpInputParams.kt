/*
 * Parcelable parameters for OTP input. Nullable strings are written directly, while the nested
 * OtpConfig and the timestamp each get a 1 or 0 presence flag.
 */
package com.ixrevan.sns.internal.core.presentation.screen

import android.os.Parcel
import android.os.Parcelable

internal data class OtpInputParams(
    val phoneOrEmail: String?,
    val otp: OtpConfig?,
    val error: String?,
    val lastTimeStamp: Long?
) :
    Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(phoneOrEmail)
        // The nested config is written inline after its flag, so the creator must read the flag
        // and then OtpConfig's fields from the same stream.
        otp?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
        dest.writeString(error)
        // The timestamp follows its flag as a long, so the flag is an int while the value is a
        // long.
        lastTimeStamp?.let { dest.writeInt(1); dest.writeLong(it) } ?: dest.writeInt(0)
    }

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OtpInputParams> = OtpInputParamsCreator()
    }
}
