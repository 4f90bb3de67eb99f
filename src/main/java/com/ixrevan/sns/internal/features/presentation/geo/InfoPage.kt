/*
 * A form state that pairs an info panel with an optional buttons panel.
 */
package com.ixrevan.sns.internal.features.presentation.geo

internal data class InfoPage(
    val infoPanel: InfoPanel,
    val buttonsPanel: ButtonsPanel?,
) : FormState()
