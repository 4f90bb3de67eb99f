/*
 * An agreement action that carries a URL, and toString prints it.
 */
package com.ixrevan.sns.internal.features.presentation.utils

internal data class OpenUrlAction(
    val url: String
) : AgreementAction() {
    override fun toString(): String = "OpenUrl(url=$url)"
}
