package com.ixrevan.sns.core.presentation.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.internal.core.common.FinishReasons
import kotlinx.coroutines.launch

/**
 * A screen with a view binding and a view model: it renders each view state of the model
 * ([handleSuccessState]) and reacts to its events ([handleEvent]).
 */
internal abstract class BaseFragment<VB : ViewBinding, S, VM : BaseViewModel<S>> : BaseHost() {

    abstract override val viewModel: VM

    private var binding: VB? = null

    fun getViewBinding(): VB? = binding

    abstract fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

    abstract fun handleSuccessState(viewState: S, viewStateDelta: Bundle?)

    open fun handleEvent(event: ViewEvent) {
        when (event) {
            is ProgressEvent -> Unit
            // Shown as the host shows the navigation's errors; a refused token asks for a new one.
            is ErrorEvent -> appListener?.onError(event.throwable, event.idDocSetType)
            is ResultEvent -> finishWithResult(androidx.core.os.bundleOf("DOCUMENT_RESULT" to event.result))
            is FinishEvent -> event.args.result?.let { appListener?.onComplete(it) } ?: finish(if (event.args.completed) FinishReasons.COMPLETED else FinishReasons.Cancel)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = provideViewBinding(inflater, container) as VB
        return binding!!.root
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.eventFlow.collect { handleEvent(it) } }
                viewModel.viewState.collect { state ->
                    // EmptyScreen and the not-yet-built state show nothing.
                    if (state != null && state != EmptyScreen) handleSuccessState(state as S, null)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
