/*
 * Parcelable navigation target holding a step, a scene and an optional document type and country
 * code. writeToParcel writes these four strings in that fixed order, and the last two may be null.
 */
package com.ixrevan.sns.internal.core.presentation.screen.navigation

import android.os.Parcel
import android.os.Parcelable

internal data class Instructions(
    val step: String,
    val scene: String,
    val documentType: String?,
    val countryCode: String?
) :
    ScreenNavigation {

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(step)
        dest.writeString(scene)
        dest.writeString(documentType)
        dest.writeString(countryCode)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Instructions> = InstructionsCreator()
    }
}
