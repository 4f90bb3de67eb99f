/*
 * Describes one file slot: the photo document it shows, if any, and whether the slot is optional
 * and clickable. It defines its own equals, hashCode and toString. The fragment reads all three
 * fields when it binds a slot.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.upload

import com.ixrevan.sentry.android.HashCombiner
import com.ixrevan.sns.internal.features.domain.documents.PhotoDocument

internal class FileState(
    val doc: PhotoDocument?,
    val isOptional: Boolean,
    val isClickable: Boolean
) {

    /**
     * isEnabled is always printed as true; no such field exists.
     */
    override fun toString(): String {
        return "FileState(doc=$doc, isEnabled=true, isOptional=$isOptional, isClickable=$isClickable)"
    }

    /**
     * The hash is built from doc, isOptional and isClickable, the same fields equals compares,
     * plus a constant true; a null doc hashes to 0.
     */
    override fun hashCode(): Int {
        var result = doc.hashCode() * 31
        result = HashCombiner.combine(true, result, 31)
        result = HashCombiner.combine(isOptional, result, 31)
        result = isClickable.hashCode() + result
        return result
    }

    /**
     * Two instances are equal when doc, isOptional and isClickable are all equal; doc is compared
     * with equals, so two null docs are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileState) return false
        if (doc != other.doc) return false
        if (isOptional != other.isOptional) return false
        if (isClickable != other.isClickable) return false
        return true
    }
}
