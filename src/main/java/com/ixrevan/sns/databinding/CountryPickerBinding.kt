package com.ixrevan.sns.databinding

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.widget.SNSBottomSheetView
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSTextInputLayout
import com.ixrevan.sns.core.widget.SNSToolbarView

/**
 * View binding of layout/sns_picker_multiselect_dialog (sns_confirm, sns_editor_layout, sns_list,
 * sns_toolbar), made by BasePickerBottomSheetFragment.
 */
class CountryPickerBinding(
    private val rootView: SNSBottomSheetView,
    @JvmField val submitButton: SNSPrimaryButton,
    @JvmField val searchLayout: SNSTextInputLayout,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val toolbar: SNSToolbarView,
) : ViewBinding {
    override fun getRoot(): SNSBottomSheetView = rootView
}
