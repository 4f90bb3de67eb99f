package com.ixrevan.sns.internal.core.presentation.screen

import android.os.Parcel
import android.os.Parcelable

/** Reads an [OtpConfig]: each field as a presence flag, then the value. */
internal class OtpConfigCreator : Parcelable.Creator<OtpConfig> {
    override fun createFromParcel(parcel: Parcel) = OtpConfig(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
    )

    override fun newArray(size: Int) = arrayOfNulls<OtpConfig>(size)
}

/** Reads an [OtpInputParams] in the order that its writeToParcel writes it. */
internal class OtpInputParamsCreator : Parcelable.Creator<OtpInputParams> {
    override fun createFromParcel(parcel: Parcel) = OtpInputParams(
        parcel.readString(),
        if (parcel.readInt() != 0) OtpConfig.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readLong() else null,
    )

    override fun newArray(size: Int) = arrayOfNulls<OtpInputParams>(size)
}
