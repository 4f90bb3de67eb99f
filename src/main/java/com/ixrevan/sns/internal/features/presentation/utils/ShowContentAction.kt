/*
 * An agreement action that carries HTML, and toString prints all of it.
 */
package com.ixrevan.sns.internal.features.presentation.utils

internal data class ShowContentAction(
    val html: String
) : AgreementAction() {
    override fun toString(): String = "ShowContent(html=$html)"
}
