/*
 * Adapts LocalizedStrings into a function from a string key to its text, returning whatever
 * getString gives, possibly null.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings

internal class StringLookup(private val receiver: LocalizedStrings) : (String) -> String? {
    override fun invoke(id: String): String? {
        return receiver.getString(id)
    }
}
