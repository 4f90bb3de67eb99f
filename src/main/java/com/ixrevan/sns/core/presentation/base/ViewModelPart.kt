package com.ixrevan.sns.core.presentation.base

import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.internal.core.presentation.common.StateHolder
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A part of a screen's view model ([viewModel]) with a state of its own ([viewState], null until
 * published) that a view delegate of the screen renders; [name] tells it in logs.
 */
internal abstract class ViewModelPart<S>(
    val viewModel: BaseViewModel<*>,
    val handle: SavedStateHandle,
    val key: String,
    val documentType: DocumentType,
) : StateHolder<S?> {
    abstract val name: String

    @JvmField
    val viewState = MutableStateFlow<S?>(null)

    override fun getState(): StateFlow<S?> = viewState
}
