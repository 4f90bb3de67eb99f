package com.ixrevan.sns.internal.features.data.model.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What a verification code confirms: an email address or a phone number. */
@Parcelize
enum class ValidationIdentifierType(val type: String) : Parcelable {
    EMAIL("email"),
    PHONE("phoneNumber"),
}
