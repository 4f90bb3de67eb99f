/*
 * Parcelable holder for an intro step, the payload to act on once its instructions close, and an
 * optional request key. writeToParcel writes these in that order, and CREATOR must read them back
 * in the same order.
 */
package com.ixrevan.sns.internal.features.presentation.main.instructions

import android.os.Parcel
import android.os.Parcelable
import com.ixrevan.sns.internal.features.data.model.common.QuestionnaireDetails

internal data class PendingInstructionsData(
    val introParams: QuestionnaireDetails,
    val payload: Parcelable,
    val instructionsRequestKey: String?
) : Parcelable {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PendingInstructionsData> = PendingInstructionsDataCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        introParams.writeToParcel(parcel, flags)
        writeParcelable(payload, flags)
        writeString(instructionsRequestKey)
    }
}
