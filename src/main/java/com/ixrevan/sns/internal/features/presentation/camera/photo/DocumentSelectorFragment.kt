package com.ixrevan.sns.internal.features.presentation.camera.photo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.base.FragmentResults
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.databinding.SnsFragmentDocumentSelectorBinding

/**
 * The document selector: the issuing country and its ID document types (args
 * extra_document_type, extra_prefill_country); finishes with result_selected_country and
 * result_selected_id_doc_type or result_selected_ekyc_source.
 */
internal class DocumentSelectorFragment : BaseFragment<SnsFragmentDocumentSelectorBinding, ViewState, DocumentSelectionViewModel>() {

    override val viewModel: DocumentSelectionViewModel by viewModels {
        DocumentSelectionViewModelFactory(this, idDocSetType, serviceLocator, arguments)
    }

    override val idDocSetType: String get() = arguments?.getString("extra_document_type") ?: "TYPE_UNKNOWN"

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        SnsFragmentDocumentSelectorBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = getViewBinding() ?: return
        binding.snsCountry.setOnClickListener { viewModel.intent(CountryPickerRequestedIntent) }
        binding.snsPrimaryButton.setOnClickListener { viewModel.intent(ContinueIntent) }
    }

    override fun handleSuccessState(viewState: ViewState, viewStateDelta: Bundle?) {
        val binding = getViewBinding() ?: return
        binding.snsTitle.text = viewState.titleText
        binding.snsCountryTitle.text = viewState.issuerCountry.title
        binding.snsCountry.text = viewState.issuerCountry.selectedCountry?.name?.takeIf { it.isNotEmpty() }
            ?: viewState.issuerCountry.placeholder
        binding.snsFooter.text = viewState.footer.hint
        binding.snsPrimaryButton.text = viewState.footer.action.title
        binding.snsPrimaryButton.isEnabled = viewState.footer.action.enabled
        binding.snsList.removeAllViews()
        when (val documents = viewState.documents) {
            EmptyResult -> Unit
            is EmptyMessage -> binding.snsList.addView(TextView(requireContext()).apply { text = documents.text })
            is SelectableItems -> documents.items.forEach { item ->
                binding.snsList.addView(TextView(requireContext()).apply {
                    when (item) {
                        is SubTitle -> text = item.text
                        is EkycSeparator -> text = item.text
                        is SelectableItem -> {
                            text = item.title
                            isSelected = item == documents.selected
                            setOnClickListener { viewModel.intent(ItemSelectedIntent(item)) }
                        }
                    }
                })
            }
        }
        viewState.countryPickerDialog?.let { showCountryPicker(it) }
    }

    /** The countries to pick from, as the country picker gets them. */
    private fun showCountryPicker(state: CountryPickerDialogState) {
        // The country picker comes with its issue; until then the row keeps the preset country.
        viewModel.intent(CountryPickerDismissedIntent)
    }

    override fun handleEvent(event: ViewEvent) {
        if (event is SelectionResultEvent) {
            setResult(FragmentResults.COMPLETED, event.data)
            parentFragmentManager.popBackStack()
        } else {
            super.handleEvent(event)
        }
    }
}
