/*
 * Suspend callback that switches the view model's loading flag off when a country documents result
 * arrives; the result itself is not read.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

import com.ixrevan.sns.internal.features.domain.CountryDocumentsResult

internal class ClearLoadingFlagAction(
    private val viewModel: DocumentSelectionViewModel,
) : suspend (CountryDocumentsResult) -> Unit {

    override suspend fun invoke(result: CountryDocumentsResult) {
        viewModel.loading.value = false
    }
}
