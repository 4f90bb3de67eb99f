/*
 * Shows an informational banner with a body text and an action text, inflated from a layout in
 * init. The setters write into the inflated views, found by id on each call. applyBannerStyle runs
 * once during init and paints the content area with a rounded background and the action text in
 * the link color. Colors come from the theme helper, and the corner radius from the custom theme
 * metric, each falling back to resources.
 */
package com.ixrevan.sns.core.widget.applicantData

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.core.theme.SNSMetricElement
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.presentation.theme.CustomTheme
import com.ixrevan.sns.internal.core.presentation.theme.ThemeDimension

class SNSApplicantDataInfoBannerView(context: Context) : SNSApplicantDataBaseFieldView(context) {

    /**
     * Kept only as a plain field; this banner does not display it.
     */
    override var label: CharSequence? = null

    var text: CharSequence? = null
        set(value) {
            field = value
            getTextView()?.text = value
        }

    var actionText: CharSequence? = null
        set(value) {
            field = value
            getActionView()?.text = value
        }

    init {
        LayoutInflater.from(context).inflate(
            R.layout.sns_layout_applicant_data_info_banner_field,
            this, true,
        )

        // Styling is applied once here, so theme changes after construction are not picked up.
        applyBannerStyle()

        onInitializationFinished()
    }

    private fun applyBannerStyle() {
        val backgroundColor = TextThemeHelper.getThemeColor(this, SNSColorElement.BACKGROUND_INFO)
            ?: ContextCompat.getColor(context, R.color.sns_backgroundInfo)

        val customTheme = SNSCore.customization?.theme as? CustomTheme
        // The metric is used only when it is a ThemeDimension; any other entry type, or no custom
        // theme, falls back to the card corner radius dimension.
        val cornerRadius = (customTheme?.metrics?.get(SNSMetricElement.CARD_CORNER_RADIUS.value) as? ThemeDimension)
            ?.value
            ?: resources.getDimension(R.dimen.sns_agreement_card_corner_radius)

        val linkColor = TextThemeHelper.getThemeColor(this, SNSColorElement.LINK_BUTTON_CONTENT)
            ?: ContextCompat.getColor(context, R.color.sns_contentLink)

        // A fresh GradientDrawable replaces any background the layout gave the content view.
        getContentView()?.background = GradientDrawable().apply {
            setColor(backgroundColor)
            this.cornerRadius = cornerRadius
        }

        getActionView()?.setTextColor(linkColor)
    }

    private fun getTextView(): TextView? = findViewById(R.id.sns_info_banner_text)

    private fun getActionView(): TextView? = findViewById(R.id.sns_info_banner_action)

    private fun getContentView(): View? = findViewById(R.id.sns_info_banner_content)
}
