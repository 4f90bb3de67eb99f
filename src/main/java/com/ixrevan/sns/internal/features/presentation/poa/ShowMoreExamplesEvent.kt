/*
 * Content for the examples view: accepted and rejected item lists, each with a title and icon,
 * plus the close button's label.
 */
package com.ixrevan.sns.internal.features.presentation.poa

import com.ixrevan.sns.core.presentation.base.ViewEvent

internal data class ShowMoreExamplesEvent(
    val weAcceptTitle: CharSequence?,
    val weAcceptIcon: String?,
    val weAcceptItems: List<Item>?,
    val weDontAcceptTitle: CharSequence?,
    val weDontAcceptIcon: String?,
    val weDontAcceptItems: List<Item>?,
    val closeButton: CharSequence?
) : ViewEvent
