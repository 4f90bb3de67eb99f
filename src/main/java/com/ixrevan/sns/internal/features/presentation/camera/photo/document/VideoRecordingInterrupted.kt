package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import android.os.Parcel
import android.os.Parcelable

/**
 * The Parcel constructor and writeToParcel must read and write the same fields in the same order.
 */
internal data class VideoRecordingInterrupted(
    val message: String
) : RecordingState() {
    /**
     * readString() returning null throws here; writeToParcel always writes the non-null message.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
    }

    /**
     * Zero: the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoRecordingInterrupted> {
        override fun createFromParcel(parcel: Parcel): VideoRecordingInterrupted {
            return VideoRecordingInterrupted(parcel)
        }

        override fun newArray(size: Int): Array<VideoRecordingInterrupted?> {
            return arrayOfNulls(size)
        }
    }
}
