/*
 * Wraps an error code as a Parcelable so it can pass through Android bundles and saved state; only
 * the code string is written and read back.
 */
package com.ixrevan.sns.internal.features.presentation.esign

import android.os.Parcel
import android.os.Parcelable

internal data class ConfirmError(
    val code: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "ConfirmErrorWithRetry(code=$code)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.code)
    }

    companion object CREATOR : Parcelable.Creator<ConfirmError> {
        override fun createFromParcel(parcel: Parcel): ConfirmError {
            // Reads the one string that writeToParcel wrote; a null there makes the !! throw a
            // NullPointerException.
            return ConfirmError(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ConfirmError?> {
            return arrayOfNulls(size)
        }
    }

}
