package com.ixrevan.sns.internal.features.data.model.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * What a field of the applicant-data step stands for beyond its name: the tax-number block
 * ([TinMarker]) and its entries, or the phone.
 */
sealed interface ApplicantDataMarker : Parcelable

/** The field that asks for tax numbers; its entries follow it. */
@Parcelize
object TinMarker : ApplicantDataMarker

@Parcelize
object PhoneFieldMarker : ApplicantDataMarker

/** The tax number of entry [index]; [key] is its value's name. */
@Parcelize
data class TinIdValue(val index: Int) : ApplicantDataMarker {
    val key: String get() = "tin.$index.number"
}

/** The country of the tax number of entry [index]. */
@Parcelize
data class TinIndexValue(val index: Int) : ApplicantDataMarker {
    val key: String get() = "tin.$index.country"
}

/**
 * A field of the applicant-data step as the level names it ([name], e.g. firstName, country,
 * phone, tin).
 */
@Serializable
@Parcelize
data class ApplicantDataField(
    val name: String,
    @SerialName("required") val isRequired: Boolean = false,
    @Transient val marker: ApplicantDataMarker? = null,
) : Parcelable {
    fun value(): String = name

    /** The field's place in the applicant's address (geolocation form). */
    val documentRef: DocumentRef get() = DocumentRef(name)
}
