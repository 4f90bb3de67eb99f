package com.ixrevan.sns.internal.features.presentation.simplepicker

import android.os.Parcel
import android.os.Parcelable

/** Reads a [SimplePickerItem] back in the order it was written: id, then label. */
internal class SimplePickerItemCreator : Parcelable.Creator<SimplePickerItem> {
    override fun createFromParcel(parcel: Parcel) = SimplePickerItem(parcel.readString().orEmpty(), parcel.readString().orEmpty())

    override fun newArray(size: Int) = arrayOfNulls<SimplePickerItem>(size)
}
