package com.ixrevan.sns.databinding

import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView

/**
 * View binding of layout/sns_simple_picker_item: the text view is the whole row.
 */
class SnsSimplePickerItemBinding(
    @JvmField val rootView: SNSSubtitle2TextView,
    @JvmField val itemText: SNSSubtitle2TextView,
) : ViewBinding {
    override fun getRoot(): SNSSubtitle2TextView = rootView
}
