/*
 * Previews a captured identity photo and opens two child screens from view events: a document
 * selector and an eKYC screen, each shown for a result under its own key. In onViewModelPrepared,
 * listeners for those keys are registered on the activity's fragment manager. A selector result
 * either picks a document type or starts eKYC, and an eKYC result either finishes the flow or
 * reloads documents. The view model is built lazily from the "ARGS_DOCUMENT" argument, and its
 * documentCaptureViewModel holds the identity side and picker results that several methods reset
 * to the front side and an empty list.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.identity

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.FragmentResults
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.internal.core.common.FinishArgs
import com.ixrevan.sns.internal.core.common.FinishReason
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.presentation.camera.photo.DocumentSelectorFragment
import com.ixrevan.sns.internal.features.presentation.main.SNSAppActivity
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.EkycFragment
import com.ixrevan.sns.internal.features.presentation.preview.photo.BasePhotoPreviewFragment
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.launch

internal class IdentityPreviewFragment : BasePhotoPreviewFragment<IdentityPreviewViewModel>() {

    /**
     * Created on first access. The factory gets the parceled document, which is null if the
     * argument is absent, along with this fragment, the service locator and the whole arguments
     * bundle.
     */
    private val viewModelLazy = viewModels<IdentityPreviewViewModel> {
        IdentityPreviewViewModelFactory(
            arguments?.getParcelable("ARGS_DOCUMENT"),
            this,
            serviceLocator,
            arguments
        )
    }

    override val idDocSetType: String
        get() {
            // Reads from the arguments rather than the view model, so it does not force the view
            // model to be created; a missing document or type gives "TYPE_UNKNOWN".
            val type = arguments?.getParcelable<Document>("ARGS_DOCUMENT")?.type
            return type?.value ?: "TYPE_UNKNOWN"
        }

    override val viewModel: IdentityPreviewViewModel get() = viewModelLazy.value

    override fun handleEvent(event: ViewEvent) {
        when (event) {
            is SelectorRequestEvent -> {
                // Does nothing when no listener is attached; a listener that is not an
                // SNSAppActivity throws ClassCastException.
                val activity = (appListener ?: return) as SNSAppActivity
                val fragment = DocumentSelectorFragment()
                fragment.arguments = Bundle().apply {
                    putString("extra_document_type", event.documentType)
                    // The country key is written only when present, so the selector finds the key
                    // missing rather than set to null.
                    if (event.prefillCountry != null) {
                        putString("extra_prefill_country", event.prefillCountry)
                    }
                }
                // The result comes back under "pick_document" and reaches onDocumentSelected
                // through the listener registered in onViewModelPrepared.
                activity.showFragment(fragment.forResult("pick_document"), "SNSDocumentSelectorFragment")
            }
            is OpenEkycEvent -> {
                val activity = (appListener ?: return) as SNSAppActivity
                val fragment = EkycFragment()
                fragment.arguments = Bundle().apply {
                    putParcelable("ARGS_DOCUMENT", event.document)
                    putString("args_country", event.countryKey)
                    putString("args_source_id", event.ekycSourceId)
                }
                // The result comes back under "ekyc_for_iddocset" and is handled by onEkycResult.
                activity.showFragment(fragment.forResult("ekyc_for_iddocset"), "SNSEkycFragment")
            }
            else -> super.handleEvent(event)
        }
    }

    // Restarts capture from the front side, or closes the screen when the document choice is fixed.
    override fun startDocumentFlow() {
        val vm = viewModelLazy.value
        vm.viewModelScope.launch {
            val capture = vm.documentCaptureViewModel
            // Capture restarts only when all three hold: no camera, no fixed document and no
            // preferred definitions. Any one failing closes instead.
            if (!capture.isCameraAvailable() && !capture.hasFixedDocument() &&
                SNSCore.getPreferredDocumentsDefinitions() == null
            ) {
                capture.identitySide = IdentitySide.Front
                // Assigns a new empty list rather than clearing the current one in place.
                capture.pickerResults = capture.pickerResults.toMutableList().apply {
                    clear()
                }
                capture.captureSide(null)
            } else {
                (capture.host as? DocumentCaptureHost)?.let { (it as IdentityPreviewViewModel).finish() }
            }
        }
    }

    override fun onFinishCalled(reason: FinishReason): Boolean {
        // The base result is ignored; this override's own return value decides.
        super.onFinishCalled(reason)
        val vm = viewModelLazy.value
        // With a camera, the side and picks are reset, a restart is launched and false is
        // returned. Without a camera, true is returned and nothing is reset.
        if (vm.documentCaptureViewModel.isCameraAvailable()) {
            vm.documentCaptureViewModel.apply {
                identitySide = IdentitySide.Front
                pickerResults = pickerResults.toMutableList().apply {
                    clear()
                }
            }
            vm.viewModelScope.launch {
                vm.restartFlow()
            }
            return false
        }
        return true
    }

    override fun onViewModelPrepared(savedInstanceState: Bundle?) {
        super.onViewModelPrepared(savedInstanceState)
        // The child screens are shown through the activity, so the listeners go on its fragment
        // manager, tied to this fragment's lifecycle.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "pick_document",
            this
        ) { _, bundle -> onDocumentSelected(bundle) }

        requireActivity().supportFragmentManager.setFragmentResultListener(
            "ekyc_for_iddocset",
            this
        ) { _, bundle -> onEkycResult(bundle) }
    }

    private fun onDocumentSelected(bundle: Bundle) {
        // Any result that is not a success closes this screen before the bundle is read.
        if (!FragmentResults.isSuccess(bundle)) {
            finish()
            return
        }
        val country = bundle.getString("result_selected_country")
        val idDocType = bundle.getString("result_selected_id_doc_type")
        val ekycSourceId = bundle.getString("result_selected_ekyc_source")
        AppLogger.d(logTag, "Document selected: $country $idDocType $ekycSourceId", null)
        // Country is required. A document type takes precedence over an eKYC source, and if both
        // are null the result is only logged and the screen stays open.
        if (country == null) {
            AppLogger.d(logTag, "Country is null, finish", null)
            finish()
        } else if (idDocType != null) {
            AppLogger.d(logTag, "Selected ID Document Type: $idDocType", null)
            val vm = viewModelLazy.value
            vm.viewModelScope.launch {
                vm.documentCaptureViewModel.selectDocumentType(country, idDocType)
            }
        } else if (ekycSourceId != null) {
            AppLogger.d(logTag, "Selected eKYC source: $ekycSourceId", null)
            viewModelLazy.value.startEkyc(country, ekycSourceId)
        } else {
            AppLogger.d(
                logTag,
                "Selected country: $country, ID Document Type: $idDocType",
                null
            )
        }
    }

    private fun onEkycResult(bundle: Bundle) {
        val vm = viewModelLazy.value
        // A successful eKYC finishes as completed; otherwise documents are reloaded with false so
        // another choice can be made.
        if (FragmentResults.isSuccess(bundle)) {
            vm.finish(FinishArgs(completed = true))
        } else {
            vm.viewModelScope.launch {
                vm.documentCaptureViewModel.loadDocuments(false)
            }
        }
    }
}
