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
import com.ixrevan.sns.internal.features.presentation.country.CountryItem
import com.ixrevan.sns.internal.features.presentation.country.picker.CountryPickerDialog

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
        val picker = childFragmentManager.findFragmentByTag(PICKER_TAG) as? CountryPickerDialog
        when {
            viewState.countryPickerDialog != null -> if (picker == null) showCountryPicker(viewState.countryPickerDialog)
            picker != null -> picker.dismissAllowingStateLoss()
        }
    }

    /** The single-selection country picker over the offered countries; its answer goes to [CountryPickerCallbacks]. */
    private fun showCountryPicker(state: CountryPickerDialogState) {
        val items = state.countries.flatMap { data -> data.countries.map { (code, name) -> CountryItem(code, name) } }
        CountryPickerDialog().also { it.dismissListener = CountryPickerCallbacks(this) }.apply {
            arguments = Bundle().apply {
                putParcelable("extra_selection_mode", CountryPickerDialog.SelectionMode.SINGLE)
                putParcelableArray("extra_items", items.toTypedArray())
                // A single-selection picker reports a preselected item at once: none is given.
                putParcelableArray("extra_preselected_items", emptyArray<CountryItem>())
                putBoolean("extra_sort", true)
            }
        }.showNow(childFragmentManager, PICKER_TAG)
    }

    override fun handleEvent(event: ViewEvent) {
        if (event is SelectionResultEvent) {
            setResult(FragmentResults.COMPLETED, event.data)
            parentFragmentManager.popBackStack()
        } else {
            super.handleEvent(event)
        }
    }

    private companion object {
        const val PICKER_TAG = "SNSCountryPicker"
    }
}
