package com.ixrevan.sns.internal.features.data.model.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Where a field's value sits in the applicant's address: its key there ([name]). */
@Parcelize
data class DocumentRef(val name: String) : Parcelable {
    fun id(): String = name

    fun typeName(): String = name

    fun displayName(): String = name
}

/** A field of the geolocation address form with the value shown or typed; [isFilled] when not blank. */
@Parcelize
data class GeoFieldInput(val field: ApplicantDataField, val value: String?, val isFilled: Boolean) : Parcelable
