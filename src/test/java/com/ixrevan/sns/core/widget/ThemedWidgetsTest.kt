package com.ixrevan.sns.core.widget

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.widget.CompoundButtonCompat
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.core.theme.SNSJsonCustomization
import com.ixrevan.sns.core.theme.SNSMetricElement
import com.ixrevan.sns.core.theme.SNSThemeColor
import com.ixrevan.sns.core.theme.SNSThemeFont
import com.ixrevan.sns.core.theme.SNSTypographyElement
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataActionView
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataInfoBannerView
import com.ixrevan.sns.core.widget.applicantData.SNSDividerView
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.presentation.theme.CustomTheme
import com.ixrevan.sns.internal.core.presentation.theme.ThemeDimension
import com.ixrevan.sns.internal.core.presentation.widget.SNSStepState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThemedWidgetsTest {
    private val weak = SNSThemeColor(0xFF111111.toInt(), 0xFFEEEEEE.toInt())
    private val tint = SNSThemeColor(0xFF0000AA.toInt(), 0xFF6666FF.toInt())
    private val success = SNSThemeColor(0xFF008800.toInt(), 0xFF66FF66.toInt())
    private val buttonText = SNSThemeColor(0xFFFFFFFF.toInt())
    private val buttonTextDisabled = SNSThemeColor(0xFF999999.toInt())

    @Before
    fun setUp() {
        SNSCore.customization = SNSJsonCustomization(
            CustomTheme(
                colors = mapOf(
                    SNSColorElement.CONTENT_WEAK.value to weak,
                    SNSColorElement.FIELD_TINT.value to tint,
                    SNSColorElement.CONTENT_SUCCESS.value to success,
                    SNSColorElement.CONTENT_NEUTRAL.value to SNSThemeColor(0xFF444444.toInt()),
                    SNSColorElement.PRIMARY_BUTTON_CONTENT.value to buttonText,
                    SNSColorElement.PRIMARY_BUTTON_CONTENT_DISABLED.value to buttonTextDisabled,
                ),
                metrics = mapOf(
                    SNSMetricElement.LIST_SEPARATOR_HEIGHT.value to ThemeDimension(3f),
                    SNSMetricElement.BUTTON_HEIGHT.value to ThemeDimension(120f),
                ),
                typographies = mapOf(SNSTypographyElement.SUBTITLE1.value to SNSThemeFont(Typeface.MONOSPACE, 20)),
            )
        )
    }

    @After
    fun tearDown() {
        SNSCore.customization = null
    }

    private fun context() = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_SNS)

    private fun SNSThemeColor.pick(dark: Boolean) = if (dark) this.dark else light

    @Test
    fun customThemeResolvesTheLightOrTheDarkVariant() {
        for (dark in listOf(false, true)) {
            if (dark) RuntimeEnvironment.setQualifiers("+night")
            val divider = SNSDividerView(context()).getChildAt(0)
            assertEquals(weak.pick(dark), (divider.background as ColorDrawable).color)
            assertEquals(3, divider.layoutParams.height)

            val text = TextView(context()).also { TextThemeHelper.applyTextTint(it, null) }
            assertEquals(success.pick(dark), text.textColors.getColorForState(intArrayOf(R.attr.sns_stateApproved), 0))

            val box = SNSLabeledCheckBox(context()).findViewById<CheckBox>(R.id.sns_checkbox)
            val boxTint = CompoundButtonCompat.getButtonTintList(box)!!
            assertEquals(tint.pick(dark), boxTint.getColorForState(intArrayOf(android.R.attr.state_checked), 0))
            assertEquals(weak.pick(dark), boxTint.getColorForState(intArrayOf(), 0))
        }
    }

    @Test
    fun widgetsInflateUnderTheSdkThemeWithTheirStateColours() {
        val context = context()
        val button = SNSPrimaryButton(context)
        assertEquals(buttonTextDisabled.light, button.textColors.getColorForState(intArrayOf(), 0))
        assertEquals(buttonText.light, button.textColors.getColorForState(intArrayOf(android.R.attr.state_enabled), 0))
        assertEquals(20 * context.resources.displayMetrics.scaledDensity, button.textSize, 0.01f)
        button.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.AT_MOST))
        assertEquals(120, button.measuredHeight)

        val layout = SNSStatefulConstraintLayout(context)
        assertEquals(context.getColor(R.color.sns_stateInit), (layout.background.current as ColorDrawable).color)
        layout.setSnsStepState(SNSStepState.APPROVED)
        assertEquals(context.getColor(R.color.sns_stateApproved), (layout.background.current as ColorDrawable).color)

        val banner = SNSApplicantDataInfoBannerView(context).apply { text = "Info"; actionText = "More" }
        assertEquals(context.getColor(R.color.sns_backgroundInfo), (banner.findViewById<View>(R.id.sns_info_banner_content).background as GradientDrawable).color!!.defaultColor)
        assertEquals(context.getColor(R.color.sns_contentLink), banner.findViewById<TextView>(R.id.sns_info_banner_action).currentTextColor)

        val action = SNSApplicantDataActionView(context).apply { text = "Delete"; tintColor = SNSApplicantDataActionView.Color.CRITICAL }
        assertEquals(context.getColor(R.color.sns_stateRejected), action.findViewById<TextView>(R.id.sns_action_cta).currentTextColor)

        val reported = mutableListOf<Boolean>()
        val labeled = SNSLabeledCheckBox(context).apply { onCheckedChanged = { reported += it } }
        labeled.isChecked = true
        labeled.findViewById<TextView>(R.id.sns_checkbox_text).performClick()
        assertFalse(labeled.isChecked)
        assertEquals(listOf(false), reported)
        assertTrue(SNSSwitch(context).trackTintList != null)
    }
}
