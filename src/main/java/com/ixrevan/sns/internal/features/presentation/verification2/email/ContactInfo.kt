package com.ixrevan.sns.internal.features.presentation.verification2.email

/** A message under the email field: one that blocks sending (BlockingMessage) or an informational one. */
internal sealed interface ContactInfo {
    fun info(): CharSequence
}
