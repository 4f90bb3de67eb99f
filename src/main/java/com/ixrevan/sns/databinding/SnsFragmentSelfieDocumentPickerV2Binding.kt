package com.ixrevan.sns.databinding

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding

/** View binding of layout/sns_fragment_selfie_document_picker_v2 (the screen checks its views itself). */
class SnsFragmentSelfieDocumentPickerV2Binding(private val rootView: CoordinatorLayout) : ViewBinding {
    override fun getRoot(): CoordinatorLayout = rootView
}
