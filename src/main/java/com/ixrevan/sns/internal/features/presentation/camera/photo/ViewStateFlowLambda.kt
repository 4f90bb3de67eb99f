/*
 * Builds the stream of documents states. It fetches the three selector prompts once, holds the
 * separator and empty-list text in lazy values, and gives them all to a ViewStateCombineLambda.
 * The view model's ID document, eKYC and selected item flows are combined, so a new value from any
 * of them rebuilds a DocumentsState, and every result goes to the given collector.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

import android.text.Spanned
import com.ixrevan.sns.internal.core.common.formatText
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll

internal class ViewStateFlowLambda(
    private val viewModel: DocumentSelectionViewModel,
    private val stepConfig: LocalizedStrings
) {
    suspend operator fun invoke(flowCollector: FlowCollector<DocumentsState>) {
        val iddocPrompt = viewModel.getString(stepConfig, "sns_step_%s_selector_iddoc_prompt")
        val iddocPromptShort = viewModel.getString(stepConfig, "sns_step_%s_selector_iddoc_prompt_short")
        val ekycPrompt = viewModel.getString(stepConfig, "sns_step_%s_selector_ekyc_prompt")
        // These are lazy, so each string is looked up and formatted only when the combiner first
        // takes the separator or empty-message branch, and is then reused for later emissions.
        val separator = lazy { buildEkycSeparator(viewModel, stepConfig) }
        val emptyMessage = lazy { buildIdDocListEmptyText(viewModel, stepConfig) }
        val combineLambda = ViewStateCombineLambda(
            ekycPrompt = ekycPrompt,
            iddocPrompt = iddocPrompt,
            iddocPromptShort = iddocPromptShort,
            emptyMessage = emptyMessage,
            separator = separator
        )
        // combine waits until all three flows have emitted once, and emitAll suspends for as long
        // as the combined flow runs.
        flowCollector.emitAll(
            combine(
                viewModel.iddocItems,
                viewModel.ekycItems,
                viewModel.selectedItem
            ) { iddocItems, ekycItems, selected ->
                combineLambda(iddocItems, ekycItems, selected)
            }
        )
    }

    companion object {
        /**
         * A null separator string is passed to EkycSeparator as it is.
         */
        fun buildEkycSeparator(viewModel: DocumentSelectionViewModel, stepConfig: LocalizedStrings): EkycSeparator = EkycSeparator(viewModel.getString(stepConfig, "sns_step_%s_selector_ekyc_separator"))

        /** A missing string becomes empty text. */
        fun buildIdDocListEmptyText(viewModel: DocumentSelectionViewModel, stepConfig: LocalizedStrings): Spanned = formatText(viewModel.getString(stepConfig, "sns_step_%s_selector_iddoc_listIsEmpty") ?: "")
    }
}
