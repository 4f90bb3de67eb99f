package com.ixrevan.sns.internal.features.presentation.main.instructions

import android.os.Parcel
import android.os.Parcelable
import com.ixrevan.sns.internal.features.data.model.common.QuestionnaireDetails
import kotlinx.parcelize.parcelableCreator

/** Reads [PendingInstructionsData] in the order it writes itself: intro params, payload, request key. */
internal class PendingInstructionsDataCreator : Parcelable.Creator<PendingInstructionsData> {
    override fun createFromParcel(parcel: Parcel): PendingInstructionsData {
        val loader = PendingInstructionsData::class.java.classLoader
        return PendingInstructionsData(
            parcelableCreator<QuestionnaireDetails>().createFromParcel(parcel),
            parcel.readParcelable(loader, Parcelable::class.java)!!,
            parcel.readString(),
        )
    }

    override fun newArray(size: Int): Array<PendingInstructionsData?> = arrayOfNulls(size)
}
