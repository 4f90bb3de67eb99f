package com.ixrevan.sns.internal.core.presentation.screen.navigation

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A screen of a screen stack (ScreenStack); saved with the stack, so it is Parcelable. */
internal sealed interface ScreenNavigation : Parcelable

@Parcelize
internal data object EmailNavigation : ScreenNavigation

@Parcelize
internal data object PhoneNavigation : ScreenNavigation

/** Reads an [Instructions] in the order that its writeToParcel writes it. */
internal class InstructionsCreator : Parcelable.Creator<Instructions> {
    override fun createFromParcel(parcel: Parcel) =
        Instructions(parcel.readString()!!, parcel.readString()!!, parcel.readString(), parcel.readString())

    override fun newArray(size: Int) = arrayOfNulls<Instructions>(size)
}
