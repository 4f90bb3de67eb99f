/*
 * Carries a verification code step's title, subtitle, optional code length, identifier, id and end
 * time as a Parcelable, so the step can travel inside a Parcel or Bundle.
 */
package com.ixrevan.sns.internal.features.presentation.verification

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class VerifyCodeStepData(
    val title: CharSequence?,
    val subtitle: CharSequence?,
    val verificationCodeLength: Int?,
    val identifier: String,
    val id: String,
    val endTime: Long
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // TextUtils writes the CharSequence together with any spans it carries, so styled titles
        // keep their styling.
        TextUtils.writeToParcel(title, parcel, flags)
        TextUtils.writeToParcel(subtitle, parcel, flags)
        // A presence flag precedes the optional code length
        if (verificationCodeLength == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(verificationCodeLength)
        }
        parcel.writeString(identifier)
        parcel.writeString(id)
        parcel.writeLong(endTime)
    }

    companion object {
        /**
         * Parcelable requires the creator to read the values back in exactly the order
         * writeToParcel writes them, including the presence flag before the code length.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VerifyCodeStepData> = VerifyCodeStepDataCreator()
    }
}
