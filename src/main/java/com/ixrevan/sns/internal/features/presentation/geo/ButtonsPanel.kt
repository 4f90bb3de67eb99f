/*
 * Pairs an optional primary button with an optional secondary button, and either may be null.
 */
package com.ixrevan.sns.internal.features.presentation.geo

data class ButtonsPanel(
    val primaryButton: ButtonSpec?,
    val secondaryButton: ButtonSpec?
)
