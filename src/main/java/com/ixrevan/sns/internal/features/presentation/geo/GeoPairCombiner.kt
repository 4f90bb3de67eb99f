package com.ixrevan.sns.internal.features.presentation.geo

/**
 * Combines first and second ButtonSpec into a two-button ButtonsPanel.
 */
class GeoPairCombiner {

    /**
     * Order is kept: first becomes the panel's first button.
     */
    suspend fun combine(first: ButtonSpec, second: ButtonSpec): ButtonsPanel {
        return ButtonsPanel(first, second)
    }
}
