/*
 * Parcelable navigation target holding an identifier and its verification type. writeToParcel
 * writes the identifier first and the type second, and the reading creator must consume them in
 * that order.
 */
package com.ixrevan.sns.internal.core.presentation.screen.navigation

import android.os.Parcel
import android.os.Parcelable

import com.ixrevan.sns.internal.features.data.model.common.ValidationIdentifierType

internal data class CodeInput(
    val identifier: String,
    val verificationType: ValidationIdentifierType
) :
    ScreenNavigation {

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(identifier)
        verificationType.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CodeInput> = NavigationItemCreator()
    }
}
