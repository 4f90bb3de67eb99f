package com.ixrevan.sns.internal.features.presentation.consent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.databinding.SnsFragmentConsentBinding
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.features.presentation.common.BasePickerBottomSheetFragment
import com.ixrevan.sns.internal.features.presentation.country.picker.CountryListAdapter
import kotlinx.coroutines.launch

/**
 * The agreement step's screen: the agreements, one row for each country; a tap on a row chooses
 * that agreement, and the view model accepts it.
 */
internal class ConsentFragment : BaseFragment<SnsFragmentConsentBinding, List<ConsentItem>, ConsentViewModel>() {

    override val viewModel: ConsentViewModel by viewModels { ConsentViewModelFactory(this, serviceLocator, arguments) }

    override val screen: Screen get() = Screen.AgreementScreen

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        SnsFragmentConsentBinding.inflate(inflater, container, false)

    override fun handleSuccessState(viewState: List<ConsentItem>, viewStateDelta: Bundle?) {
        val binding = getViewBinding() ?: return
        // Rows without checkboxes: a tap selects the country, which stands for its agreement.
        val adapter = CountryListAdapter(viewState.map { it.country }, emptySet(), false, false)
        binding.list.layoutManager = LinearLayoutManager(requireContext())
        if (binding.list.itemDecorationCount == 0) BasePickerBottomSheetFragment.addListSeparator(binding.list)
        binding.list.adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            adapter.selectionFlow.collect { selection ->
                val country = selection.firstOrNull() ?: return@collect
                viewState.firstOrNull { it.country == country }?.let { viewModel.intent(OnCountrySelected(it.index)) }
            }
        }
    }
}
