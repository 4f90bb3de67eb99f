/*
 * Wraps any CharSequence as ContactInfo, and info() returns it as is. toString prints it as
 * Informational(message=...).
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email

internal data class InformationalMessage(
    val message: CharSequence
) : ContactInfo {

    override fun info(): CharSequence = message

    override fun toString(): String = "Informational(message=$message)"
}
