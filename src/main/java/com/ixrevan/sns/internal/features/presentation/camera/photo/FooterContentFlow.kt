/*
 * Suspend flow body that builds the footer stream. The footer HTML and the continue-button title
 * are looked up once. FooterStateCollector then turns every value of the view model's selection
 * flow into a footer state, so only the button's enabled state follows the selection.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

import com.ixrevan.sns.internal.core.common.formatText
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class FooterContentFlow(
    private val viewModel: DocumentSelectionViewModel,
    private val repository: LocalizedStrings,
) : suspend (FlowCollector<FooterState>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<FooterState>) {
        val footerHtml = viewModel.getString(repository, "sns_step_%s_selector_footerHtml")
        // A missing footer string formats as empty text.
        val footer = formatText(footerHtml.orEmpty())
        // A null title is passed through unchanged as the footer action's title.
        val action = viewModel.getString(repository, "sns_step_%s_selector_action_continue")
        val selection = viewModel.selection
        collector.emitAll(
            // Maps every selection change to a footer state.
            object : Flow<FooterState> {
                override suspend fun collect(collector: FlowCollector<FooterState>) {
                    // The hint and title stay fixed for the whole collection.
                    selection.collect(FooterStateCollector(collector, footer, action))
                }
            },
        )
    }
}
