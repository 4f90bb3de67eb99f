package com.ixrevan.sns.internal.features.presentation.common

/**
 * Shows warning effects in the fragment's bottom sheet, with a callback that sends the
 * effect's intent to the view model.
 */
internal class StateEffectCollector(
    private val fragment: BasePhotoDocumentFragment<*, *, *>,
) {
    /**
     * A null effect is ignored, as is any effect arriving while the fragment has no bottom sheet
     * view.
     */
    suspend fun collect(value: WarningEffect?) {
        when (value) {
            is WarningEffect -> {
                fragment.view?.let { fragment.getBottomSheetView() }?.let { view ->
                    WarningSheetController(view) { dispatchIntent(fragment, value) }
                        .show(value.title, value.message)
                }
            }
            null -> Unit
        }
    }

    companion object {
        /**
         * Runs from the warning sheet's callback and forwards the effect's own intent unchanged.
         */
        fun dispatchIntent(fragment: BasePhotoDocumentFragment<*, *, *>, effect: WarningEffect) {
            fragment.viewModel.intent(effect.intent)
        }
    }
}
