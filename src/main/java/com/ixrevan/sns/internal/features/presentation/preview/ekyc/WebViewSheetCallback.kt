/*
 * Ties the activity toolbar to the bottom sheet: the toolbar is visible only while the sheet is
 * collapsed, and it fades as the sheet slides toward expanded.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ixrevan.sns.R
import com.ixrevan.sns.internal.log.AppLogger

internal class WebViewSheetCallback(
    private val fragment: EkycFragment
) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        AppLogger.v("EKyc", "webViewSheet hidden=${newState == BottomSheetBehavior.STATE_COLLAPSED}")
        fragment.activity?.findViewById<View>(R.id.sns_toolbar)?.visibility =
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // Alpha stays 1 below offset 0.7, then jumps and falls linearly: 0.7 gives 0.25, 0.8 gives
        // 0.15, and from 0.95 upward it is 0.
        val alpha = if (slideOffset >= 0.7f) {
            (1f - slideOffset - 0.05f).coerceIn(0f, 1f)
        } else {
            1f
        }
        fragment.activity?.findViewById<View>(R.id.sns_toolbar)?.alpha = alpha
    }
}
