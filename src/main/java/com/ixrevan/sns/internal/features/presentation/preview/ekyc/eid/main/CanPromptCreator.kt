package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.ParcelCompat

/** Reads a CanPrompt as CanPrompt.writeToParcel writes it: the action, then wrongCan as an int. */
internal class CanPromptCreator : Parcelable.Creator<CanPrompt> {
    override fun createFromParcel(parcel: Parcel): CanPrompt =
        CanPrompt(ParcelCompat.readParcelable(parcel, EidAction::class.java.classLoader, EidAction::class.java)!!, parcel.readInt() != 0)

    override fun newArray(size: Int): Array<CanPrompt?> = arrayOfNulls(size)
}
