/*
 * Wraps a capture request as a parcelable document action; parcelling writes only the wrapped
 * request, and CREATOR is the static field Android reads to rebuild the action.
 */
package com.ixrevan.sns.internal.features.domain.documents

import android.os.Parcel
import android.os.Parcelable

internal data class PhotoPickerRequestAction(
    val pickerRequest: DocumentCaptureRequest,
) : DocumentAction() {

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        pickerRequest.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhotoPickerRequestAction> = PhotoPickerRequestActionCreator()
    }
}
