/*
 * Wraps a primary and a secondary ButtonSpec into one ButtonsPanel, passing nulls through
 * unchanged.
 */
package com.ixrevan.sns.internal.features.presentation.geo

class ButtonsPanelCombiner {

    suspend operator fun invoke(
        primary: ButtonSpec?,
        secondary: ButtonSpec?
    ) = ButtonsPanel(
        primaryButton = primary,
        secondaryButton = secondary
    )

}
