package com.ixrevan.sns.internal.features.domain.documents

import android.os.Parcel
import android.os.Parcelable

/** Reads back what [DocumentProperties.writeToParcel] wrote. */
class DocumentPropertiesCreator : Parcelable.Creator<DocumentProperties> {
    override fun createFromParcel(parcel: Parcel): DocumentProperties = DocumentProperties(parcel.readInt())

    override fun newArray(size: Int): Array<DocumentProperties?> = arrayOfNulls(size)
}
