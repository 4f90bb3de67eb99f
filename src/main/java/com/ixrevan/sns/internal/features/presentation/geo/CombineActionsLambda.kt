package com.ixrevan.sns.internal.features.presentation.geo

internal class CombineActionsLambda : suspend (ButtonSpec, ButtonSpec?) -> ButtonsPanel {
    /**
     * The second spec fills retryAction, so a null second spec leaves it null.
     */
    override suspend fun invoke(action: ButtonSpec, skipAction: ButtonSpec?): ButtonsPanel {
        return ButtonsPanel(
            proceedAction = action,
            retryAction = skipAction
        )
    }
}
