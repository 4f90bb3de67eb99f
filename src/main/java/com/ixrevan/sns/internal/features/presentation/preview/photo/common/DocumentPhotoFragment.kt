/*
 * Hosts the document photo preview. It builds its DocumentPhotoViewModel lazily in the fragment's
 * own viewModelStore, through a DocumentCaptureViewModelFactory fed with the "ARGS_DOCUMENT"
 * parcelable, the service locator and the full arguments bundle. The same argument supplies
 * idDocSetType, which falls back to "TYPE_UNKNOWN" when the arguments, the document or its type is
 * missing. close simply finishes.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.common

import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.presentation.preview.photo.BasePhotoPreviewFragment

internal class DocumentPhotoFragment : BasePhotoPreviewFragment<DocumentPhotoViewModel>() {

    companion object {
        const val version: Int = 0

        @JvmStatic
        fun createViewModelFactory(fragment: DocumentPhotoFragment): ViewModelProvider.Factory {
            return DocumentCaptureViewModelFactory(
                fragment.arguments?.getParcelable("ARGS_DOCUMENT"),
                fragment,
                fragment.serviceLocator,
                fragment.arguments
            )
        }
    }

    /**
     * Created on the first read of viewModel, so the fragment arguments must already be set by
     * then.
     */
    private val viewModelLazy = createViewModelLazy(
        DocumentPhotoViewModel::class,
        {
            viewModelStore
        },
        {
            (this as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        },
        { createViewModelFactory(this) }
    )

    override val idDocSetType: String
        get() = arguments?.getParcelable<Document>("ARGS_DOCUMENT")?.type?.value
            ?: "TYPE_UNKNOWN"

    override val viewModel: DocumentPhotoViewModel get() = viewModelLazy.value

    override fun close() {
        finish()
    }
}
