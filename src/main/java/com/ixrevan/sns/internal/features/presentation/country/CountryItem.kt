/*
 * Holds a country's code and display name as a Parcelable value that can be stored in Bundles.
 */
package com.ixrevan.sns.internal.features.presentation.country

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CountryItem(
    @JvmField val code: String,
    @JvmField val name: String
) : Parcelable
