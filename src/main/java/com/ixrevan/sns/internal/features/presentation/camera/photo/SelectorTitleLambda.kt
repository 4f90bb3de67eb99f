/*
 * Looks up the selector title through the view model in the holder's localized strings, and
 * returns an empty string when the lookup yields null.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

import com.ixrevan.sns.core.presentation.base.BaseHolder

internal class SelectorTitleLambda(
    private val viewModel: DocumentSelectionViewModel,
    private val holder: BaseHolder
) {
    suspend operator fun invoke(): String {
        return viewModel.getString(holder.localizedStrings, "sns_step_%s_selector_title") ?: ""
    }
}
