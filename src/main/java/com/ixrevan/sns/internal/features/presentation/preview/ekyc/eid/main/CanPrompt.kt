/*
 * Parcelable prompt state holding the EidAction to run and a flag for whether the previous CAN
 * entry was wrong.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import android.os.Parcel
import android.os.Parcelable

internal data class CanPrompt internal constructor(
    val action: EidAction,
    val wrongCan: Boolean = false
) : BaseParcelable() {

    /**
     * The action is written first and then wrongCan as an int, 1 or 0; any reader must take them
     * in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(action, flags)
        parcel.writeInt(if (wrongCan) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CanPrompt> = CanPromptCreator()
    }

}
