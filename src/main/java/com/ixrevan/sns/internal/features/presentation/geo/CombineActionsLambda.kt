package com.ixrevan.sns.internal.features.presentation.geo

internal class CombineActionsLambda : suspend (ButtonSpec, ButtonSpec?) -> ButtonsPanel {
    /**
     * The second spec fills the secondary button, so a null second spec leaves it null.
     */
    override suspend fun invoke(action: ButtonSpec, skipAction: ButtonSpec?): ButtonsPanel {
        return ButtonsPanel(
            primaryButton = action,
            secondaryButton = skipAction
        )
    }
}
