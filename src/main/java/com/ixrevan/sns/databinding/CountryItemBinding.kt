package com.ixrevan.sns.databinding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.widget.SNSCheckBox
import com.ixrevan.sns.core.widget.SNSFlagView
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView

/**
 * View binding of layout/sns_countries_list_multiselect_item (android:id/icon, sns_checkbox,
 * android:id/text1), made by CountryListAdapter.
 */
class CountryItemBinding(
    @JvmField val rootView: ConstraintLayout,
    @JvmField val flagView: SNSFlagView,
    @JvmField val checkBox: SNSCheckBox,
    @JvmField val titleView: SNSSubtitle2TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
