/*
 * Shows the photo preview screen for a proof-of-address document taken from the fragment arguments
 * under "ARGS_DOCUMENT". The document is loaded once, lazily, and both idDocSetType and the view
 * model factory force it with !!, so arguments lacking a Document throw on first use. The view
 * model is created lazily in this fragment's own store and built by PoaViewModelFactory from the
 * document, this fragment, serviceLocator and the arguments.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.poa

import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.BundleUtils
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.presentation.preview.photo.BasePhotoPreviewFragment

internal class ProofOfAddressFragment : BasePhotoPreviewFragment<ProofOfAddressViewModel>() {

    override val screen: Screen = Screen.ProofOfAddressFormScreen

    override val idDocSetType: String
        get() = documentLazy.value!!.type.value

    /**
     * NONE mode skips locking, so this lazy is not guarded against first access from several
     * threads at once.
     */
    private val documentLazy = lazy(LazyThreadSafetyMode.NONE) {
        loadDocument()
    }

    private fun loadDocument(): Document? {
        return arguments?.let { BundleUtils.getTypedValue(it, "ARGS_DOCUMENT", Document::class.java, null) }
    }

    /**
     * The owner is the fragment itself, so the view model is kept in this fragment's store rather
     * than a shared one.
     */
    private val ownerLazy: Lazy<ViewModelStoreOwner> = lazy(LazyThreadSafetyMode.NONE) { this }

    private val viewModelLazy: Lazy<ProofOfAddressViewModel> = createViewModelLazy(
        ProofOfAddressViewModel::class,
        { ownerLazy.value.viewModelStore },
        {
            (ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
    ) {
        createViewModelFactory()
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return PoaViewModelFactory(documentLazy.value!!, this@ProofOfAddressFragment, serviceLocator, arguments)
    }

    override val viewModel: ProofOfAddressViewModel
        get() = viewModelLazy.value

    override fun closeScreen() {
        finish()
    }

    companion object {
        internal const val DEFAULT_INDEX = 0
    }
}
