/*
 * Coroutine body that pushes one fixed selectable item into the view model's events flow. The
 * scope argument is not used.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

import kotlinx.coroutines.CoroutineScope

internal class EmitSharedSelection(
    private val viewModel: DocumentSelectionViewModel,
    private val selection: SelectableItem,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.events.emit(selection)
    }
}
