package com.ixrevan.sns.internal.features.presentation.paymentmethod.selector

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.features.data.model.common.Document

/** Builds the payment method selector's view model for [document] from the session's services. */
internal class ScreenCallback(
    private val document: Document,
    fragment: PaymentMethodSelectorFragment,
    private val dependencies: CoreDependencies,
    arguments: Bundle?,
) : AbstractSavedStateViewModelFactory(fragment, arguments) {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        PaymentMethodSelectorViewModel(document, dependencies.commonDataSource.value, dependencies.dynamicRepository.value) as T
}
