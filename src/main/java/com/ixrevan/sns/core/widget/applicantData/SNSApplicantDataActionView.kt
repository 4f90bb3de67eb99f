/*
 * Shows an applicant data row made of an icon and a call-to-action text, inflated from a layout in
 * init. Each property setter stores the value and pushes it straight into the inflated views,
 * which are looked up by id on every access. The tint choice maps NEUTRAL and CRITICAL to theme
 * colors, with attribute colors as fallbacks, and applies one color to both icon and text.
 */
package com.ixrevan.sns.core.widget.applicantData

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.core.widget.SNSImageView
import com.ixrevan.sns.internal.core.common.MapUtils
import com.ixrevan.sns.internal.core.common.SNSCore

class SNSApplicantDataActionView(context: Context) : SNSApplicantDataBaseFieldView(context) {

    enum class Color {
        NEUTRAL,
        CRITICAL,
    }

    /**
     * Kept only as a plain field; this view does not display it.
     */
    override var label: CharSequence? = null

    var icon: String? = null
        set(value) {
            field = value

            // A null name or a name the icon handler cannot resolve gives a null drawable, and the
            // icon view is then hidden with GONE.
            val drawable = value?.let { iconName ->
                SNSCore.iconHandler.onResolveIcon(context, iconName)
            }

            iconView?.setImageDrawable(drawable)
            iconView?.visibility = if (drawable != null) View.VISIBLE else View.GONE
        }

    var text: CharSequence? = null
        set(value) {
            field = value
            ctaView?.text = value
        }

    /**
     * The NEUTRAL default does not run the setter, so icon and text keep their layout colors until
     * tintColor is assigned.
     */
    var tintColor: Color = Color.NEUTRAL
        set(value) {
            field = value

            setActionTintColor(value)
        }

    init {
        LayoutInflater.from(context).inflate(
            R.layout.sns_layout_applicant_data_action_field,
            this, true,
        )

        onInitializationFinished()
    }

    private val ctaView get() = findViewById<TextView>(R.id.sns_action_cta)

    private val iconView get() = findViewById<SNSImageView>(R.id.sns_action_icon)

    private fun obtainTintColor(color: Color): Int {
        // Both colors are resolved on every call; a theme color wins, and otherwise the rejected
        // or processing attribute color is used.
        val criticalContent = TextThemeHelper.getThemeColor(this, SNSColorElement.CONTENT_CRITICAL)
            ?: MapUtils.getColorFromAttr(context, R.attr.sns_colorOnRejected)
        val fieldContent = TextThemeHelper.getThemeColor(this, SNSColorElement.FIELD_CONTENT)
            ?: MapUtils.getColorFromAttr(context, R.attr.sns_colorOnProcessing)

        return when (color) {
            Color.NEUTRAL -> fieldContent
            Color.CRITICAL -> criticalContent
        }
    }

    private fun setActionTintColor(color: Color) {
        val tintColor: Int = obtainTintColor(color)

        iconView?.imageTintList = ColorStateList.valueOf(tintColor)
        ctaView?.setTextColor(tintColor)
    }
}
