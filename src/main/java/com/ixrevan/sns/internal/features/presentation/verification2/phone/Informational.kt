/*
 * Wraps a text message as the PhoneMessage variant BuildViewStateLambda reads.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.phone

internal data class Informational(
    val message: CharSequence
) : PhoneMessage
