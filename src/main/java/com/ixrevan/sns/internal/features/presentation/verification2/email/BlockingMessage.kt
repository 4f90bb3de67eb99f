/*
 * Wraps a String as ContactInfo, and info() returns it unchanged. toString prints it as
 * Blocking(message=...).
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email

internal data class BlockingMessage(
    val message: String
) : ContactInfo {

    override fun info(): CharSequence = message

    override fun toString(): String = "Blocking(message=$message)"
}
