package com.ixrevan.sns.internal.features.presentation.preview.ekyc

/**
 * Each text is nullable and may be absent independently of the others.
 */
internal data class EkycOauthInstructions(
    val title: CharSequence?,
    val body: CharSequence?,
    val buttonText: CharSequence?
)
