package com.ixrevan.sns.databinding

import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.widget.SNSBackgroundConstraintLayout
import com.ixrevan.sns.core.widget.SNSDividerWithTextView
import com.ixrevan.sns.core.widget.SNSH1TextView
import com.ixrevan.sns.core.widget.SNSImageView
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSSecondaryButton
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView

/** View binding of layout/sns_fragment_geo, with the views that the geolocation screen binds. */
internal class GeoBinding(
    private val rootView: SNSBackgroundConstraintLayout,
    val placeholder: FrameLayout,
    val icon: SNSImageView,
    val primaryButton: SNSPrimaryButton,
    val secondaryButton: SNSSecondaryButton,
    val subtitle: SNSSubtitle2TextView,
    val subtitle2: SNSSubtitle2TextView,
    val divider: SNSDividerWithTextView,
    val title: SNSH1TextView,
) : ViewBinding {
    override fun getRoot(): SNSBackgroundConstraintLayout = rootView
}
