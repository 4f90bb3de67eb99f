/*
 * Holds the nullable title, body and button text of OAuth instructions.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

internal data class EkycOauthInstructions(
    @JvmField val title: CharSequence?,
    @JvmField val body: CharSequence?,
    @JvmField val buttonText: CharSequence?
)
