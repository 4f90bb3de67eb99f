/*
 * Packs an optional primary and secondary button spec into a ButtonsPanel; either one may be null.
 */
package com.ixrevan.sns.internal.features.presentation.geo

internal class GeoButtonStatesLambda {
    suspend operator fun invoke(
        primaryButton: ButtonSpec?,
        secondaryButton: ButtonSpec?
    ) = ButtonsPanel(
        primaryButton = primaryButton,
        secondaryButton = secondaryButton
    )
}
