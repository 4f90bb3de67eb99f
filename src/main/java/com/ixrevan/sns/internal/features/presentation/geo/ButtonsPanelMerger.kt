/*
 * Builds one ButtonsPanel from an optional primary and secondary ButtonSpec, keeping nulls as they
 * are.
 */
package com.ixrevan.sns.internal.features.presentation.geo

class ButtonsPanelMerger {

    suspend operator fun invoke(
        primary: ButtonSpec?,
        secondary: ButtonSpec?
    ) = ButtonsPanel(
        primaryButton = primary,
        secondaryButton = secondary
    )

}
