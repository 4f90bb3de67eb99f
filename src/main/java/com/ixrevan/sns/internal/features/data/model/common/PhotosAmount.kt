/*
 * Makes the three-value PhotosAmount enum Parcelable by writing and reading its constant name as a
 * string.
 */
package com.ixrevan.sns.internal.features.data.model.common

import android.os.Parcel
import android.os.Parcelable
import com.ixrevan.sns.internal.log.AppLogger

internal enum class PhotosAmount : Parcelable {
    ONE,
    TWO,
    SOME;

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the name is stored, so reading back relies on the constant names staying the same.
        dest.writeString(name)
    }

    companion object {

        private const val TAG = "PhotosAmount"

        @JvmField
        val CREATOR: Parcelable.Creator<PhotosAmount> = object : Parcelable.Creator<PhotosAmount> {

            override fun createFromParcel(parcel: Parcel): PhotosAmount {
                // A null or unknown string makes valueOf throw; the error is logged and TWO is
                // returned, so unparcelling never throws.
                return try {
                    valueOf(parcel.readString().orEmpty())
                } catch (e: Exception) {
                    AppLogger.e(TAG, "Exception has occurred during unparcelling object", e)
                    TWO
                }
            }

            override fun newArray(size: Int): Array<PhotosAmount?> {
                return arrayOfNulls(size)
            }
        }
    }
}
