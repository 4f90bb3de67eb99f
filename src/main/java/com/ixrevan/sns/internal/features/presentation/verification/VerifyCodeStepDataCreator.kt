package com.ixrevan.sns.internal.features.presentation.verification

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/** Reads [VerifyCodeStepData] in the order it writes itself: title, subtitle, code length, identifier, id, end time. */
internal class VerifyCodeStepDataCreator : Parcelable.Creator<VerifyCodeStepData> {
    override fun createFromParcel(parcel: Parcel): VerifyCodeStepData = VerifyCodeStepData(
        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
    )

    override fun newArray(size: Int): Array<VerifyCodeStepData?> = arrayOfNulls(size)
}
