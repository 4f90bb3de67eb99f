/*
 * Bottom-sheet dialog that lists countries from its arguments and lets the user pick one or
 * several. onCreate reads the selection mode and builds a presenter from the listeners set at that
 * moment, so selector and dismissListener must be assigned before the fragment is created.
 * onViewCreated then builds the adapter, hands it to the presenter, wires search and the submit
 * button, and logs an opened-screen analytics event. Cancelling or dismissing notifies both
 * listeners.
 */
package com.ixrevan.sns.internal.features.presentation.country.picker

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrevan.sns.R
import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.core.presentation.base.BaseHost
import com.ixrevan.sns.internal.core.analytics.AnalyticsEventBuilder
import com.ixrevan.sns.internal.core.analytics.NavigationAction
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.common.observeUi
import com.ixrevan.sns.internal.features.presentation.common.BasePickerBottomSheetFragment
import com.ixrevan.sns.internal.features.presentation.country.CountryItem
import kotlinx.parcelize.Parcelize

internal class CountryPickerDialog : BasePickerBottomSheetFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup stops if there is no binding, or if onCreate dismissed a restored picker without
        // creating a presenter.
        val binding = this.binding ?: return
        if (presenter == null) return

        val context = requireContext()
        with(binding.toolbar) {
            val icon = SNSCore.iconHandler.onResolveIcon(context, SNSIconHandler.SNSCommonIcons.CLOSE.imageName)
                ?: ResourcesCompat.getDrawable(context.resources, R.drawable.sns_ic_close, context.theme)
            setCloseButtonDrawable(icon)
            setOnCloseButtonClickListener(::onCloseClicked)
        }
        binding.searchLayout.run {
            setupSearchField(this)
        }

        // The arrays may hold other Parcelable types, which filterIsInstance drops, and a missing
        // array yields an empty list.
        val preselectedItems = requireArguments().getParcelableArray("extra_preselected_items")?.filterIsInstance<CountryItem>() ?: emptyList()
        val allItems = requireArguments().getParcelableArray("extra_items")?.filterIsInstance<CountryItem>() ?: emptyList()

        // Equality covers both code and name, so a preselected entry stays selected only if an
        // identical item is in the list, and the result is a set without duplicates.
        val initialSelected = preselectedItems.intersect(allItems)

        val adapter = CountryListAdapter(
            allItems,
            initialSelected,
            requireArguments().getBoolean("extra_sort", true),
            presenter!!.config.showCheckboxes
        )

        presenter!!.setAdapter(adapter)

        binding.searchLayout.run {
           editText?.addTextChangedListener(CountrySearchWatcher(adapter, this))
        }
        val linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        with(binding.recyclerView) {
            layoutManager = linearLayoutManager
            addListSeparator(this)
            this@with.adapter = adapter
        }
        with (binding.submitButton) {
            setOnClickListener(::onSubmitClicked)

            // The button shows the presenter's text and is hidden while that text is null; the
            // single-select presenter only ever emits null, so in that mode the button stays
            // hidden.
            presenter!!.observeCountries().observeUi(viewLifecycleOwner) {
                visibility = if (it != null) View.VISIBLE else View.GONE
                text = it
            }
        }

        // Takes the last sibling fragment that is a BaseHost and uses its document set type to tag
        // the event, or TYPE_UNKNOWN if there is none.
        val host = parentFragmentManager.fragments
            .lastOrNull { it is BaseHost }
            ?.let { it as? BaseHost }

        val event = AnalyticsEventBuilder()
            .screen(Screen.CountriesScreen, host?.idDocSetType ?: "TYPE_UNKNOWN", null)
        event.actions.add(NavigationAction.Opened)
        event.payload = emptyMap()
        event.build(false)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        selector?.onDismiss()
        dismissListener?.onDismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        selector?.onDismiss()
        dismissListener?.onDismiss()
    }

    /**
     * Passed to the multi-select presenter and told when the dialog closes.
     */
    var selector: CancelListener? = null

    /**
     * Passed to the single-select presenter, which reports the chosen item to it.
     */
    var dismissListener: DismissListener? = null

    private var presenter: CountryPickerContract? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listeners do not survive recreation, so a restored picker closes itself.
        if (savedInstanceState != null && dismissListener == null && selector == null) {
            dismiss()
            return
        }
        // A missing or unexpected mode throws, so callers must put extra_selection_mode in the
        // arguments.
        val selectionMode = requireArguments().getParcelable<SelectionMode>("extra_selection_mode")
        val selector2 = selector
        val dismissListener2 = dismissListener
        presenter = when(selectionMode) {
            SelectionMode.SINGLE -> SingleSelectPresenter(this, dismissListener2)
            SelectionMode.MULTI -> CountryPickerPresenter(this, selector2)
            else -> throw NoWhenBranchMatchedException()
        }

    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onSubmitClicked(view: View) {
        // Submit only forwards to the presenter, and the single-select one ignores it.
        presenter!!.loadCountries()
    }

    @Parcelize
    enum class SelectionMode : Parcelable {
        SINGLE,
        MULTI
    }
}
