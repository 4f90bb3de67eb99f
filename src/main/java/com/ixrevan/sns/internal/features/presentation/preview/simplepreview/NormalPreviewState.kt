/*
 * Holds the one preview state the screen draws, an optional bitmap and two optional button labels,
 * with equality, hash and text built from all three fields, so two states with the same fields
 * compare equal.
 */
package com.ixrevan.sns.internal.features.presentation.preview.simplepreview

import android.graphics.Bitmap

internal class NormalPreviewState(
    val bitmap: Bitmap?,
    val continueButton: String?,
    val retakeButton: String?
) : PreviewState() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NormalPreviewState) return false

        // Bitmap equality goes through Bitmap's own equals, and null on both sides counts as
        // equal.
        if (bitmap != other.bitmap) return false
        if (continueButton != other.continueButton) return false
        if (retakeButton != other.retakeButton) return false

        return true
    }

    override fun hashCode(): Int {
        // The standard 31-multiplier fold uses 0 for each null field, so it stays consistent with
        // equals.
        var result = bitmap?.hashCode() ?: 0
        result = 31 * result + (continueButton?.hashCode() ?: 0)
        result = 31 * result + (retakeButton?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Normal(bitmap=$bitmap, continueButton=$continueButton, retakeButton=$retakeButton)"
    }

}
