/*
 * Maps each selection value to a footer state that keeps a fixed hint and a fixed button title.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

import android.text.Spanned
import kotlinx.coroutines.flow.FlowCollector

internal class FooterStateCollector(
    private val downstream: FlowCollector<FooterState>,
    private val footer: Spanned,
    private val action: CharSequence?,
) : FlowCollector<SelectableItem?> {

    override suspend fun emit(value: SelectableItem?) {
        // The action is enabled exactly when a selection exists, so a later null value disables
        // the button again.
        downstream.emit(
            FooterState(
                hint = footer,
                action = FooterAction(
                    title = action,
                    enabled = value != null,
                ),
            ),
        )
    }
}
