/*
 * Handles the examples intent by asking the view model for examples for its preset, then firing
 * the result only when it is not null.
 */
package com.ixrevan.sns.internal.features.presentation.poa

internal class ShowMoreExamplesAction(
    private val viewModel: ProofOfAddressViewModel,
    private val intent: ShowMoreExamplesIntent
) {
    suspend operator fun invoke() {
        viewModel.buildMoreExamples(intent.preset)?.let {
            viewModel.fireEvent(it)
        }
    }
}
