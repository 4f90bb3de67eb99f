/*
 * Shows a bottom sheet of selectable items passed in the arguments, with a search field and a
 * close button in the toolbar. onViewCreated reads the items, builds a PickerAdapter whose click
 * callback is onItemSelected, and ties the search text to that adapter. A click forwards the item
 * to listener and then dismisses, while cancel and dismiss both run onDismissCallback. Both
 * callbacks are plain fields, so they must be set after construction and are not kept when the
 * fragment is recreated; onCreate handles that case.
 */
package com.ixrevan.sns.internal.features.presentation.simplepicker

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrevan.sns.R
import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.features.presentation.common.BasePickerBottomSheetFragment

internal class SimplePickerDialog : BasePickerBottomSheetFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    var onDismissCallback: (() -> Unit)? = null
    var listener: ItemSelectionListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            toolbar.apply {
                val ctx = requireContext()
                // The icon handler may supply a custom close icon; when it returns null, the
                // bundled close drawable for the current theme is used.
                setCloseButtonDrawable(
                    SNSCore.iconHandler.onResolveIcon(ctx, SNSIconHandler.SNSCommonIcons.CLOSE.imageName) ?: ResourcesCompat.getDrawable(ctx.resources, R.drawable.sns_ic_close, ctx.theme)
                )
                setOnCloseButtonClickListener(::onCloseClicked)
            }
            val searchTextInputLayout = searchLayout
            setupSearchField(searchTextInputLayout)

            // Items come from the extra_items parcelable array. A missing array gives an empty
            // list, and entries of any other type are dropped. requireArguments throws if the
            // dialog was created without arguments.
            val simplePickerItems: List<SimplePickerItem> = requireArguments().getParcelableArray("extra_items")?.filterIsInstance<SimplePickerItem>() ?: listOf()
            val pickerAdapter = PickerAdapter(simplePickerItems, ::onItemSelected)
            // If the search layout has no edit text, no watcher is attached.
            searchTextInputLayout.editText?.addTextChangedListener(SearchTextWatcher(pickerAdapter, searchTextInputLayout))

            recyclerView.apply {
                layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                addListSeparator(this)
                adapter = pickerAdapter
            }

            submitButton.visibility = View.GONE
        }
    }

    private fun onCloseClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        dismiss()
    }

    private fun onItemSelected(item: SimplePickerItem) {
        // The selection reaches the listener before dismiss runs; with no listener the item is
        // dropped and the sheet still closes.
        listener?.onItemSelected(item)
        dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onDismissCallback?.invoke()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored dialog has lost its listener, so it cannot deliver a selection
        if (savedInstanceState != null && listener == null) {
            dismiss()
        }
    }

}
