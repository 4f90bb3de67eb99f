/*
 * A parcelable id and label pair used as a picker entry. writeToParcel writes id, then label, and
 * the creator must read them back in that order.
 */
package com.ixrevan.sns.internal.features.presentation.simplepicker

import android.os.Parcel
import android.os.Parcelable

internal data class SimplePickerItem(@JvmField val id: String, @JvmField val label: String) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(label)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SimplePickerItem> = SimplePickerItemCreator()
    }
}
