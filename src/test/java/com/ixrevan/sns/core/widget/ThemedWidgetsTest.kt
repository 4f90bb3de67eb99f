package com.ixrevan.sns.core.widget

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.core.widget.CompoundButtonCompat
import com.ixrevan.sns.R
import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.presentation.helper.ThemeResolver
import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.core.theme.SNSJsonCustomization
import com.ixrevan.sns.core.theme.SNSMetricElement
import com.ixrevan.sns.core.theme.SNSThemeColor
import com.ixrevan.sns.core.theme.SNSThemeFont
import com.ixrevan.sns.core.theme.SNSTypographyElement
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataActionView
import com.ixrevan.sns.core.widget.pincode.SNSPinView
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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
                    SNSColorElement.ALERT_TINT.value to tint,
                    SNSColorElement.CONTENT_STRONG.value to weak,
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

    /** [view] shown in a window of its own, so that it can be tapped. */
    private fun <T : View> inWindow(view: T) = view.also { Robolectric.buildActivity(android.app.Activity::class.java).setup().get().setContentView(it) }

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
        assertTrue(R.attr.sns_stateInit in layout.drawableState)
        layout.setSnsStepState(SNSStepState.REJECTED)
        assertTrue(R.attr.sns_stateRejected in layout.drawableState)
        val icon = SNSImageView(context).apply { imageTintList = ThemeResolver.createStateColorList(true, null, null) }
        icon.setSnsStepState(SNSStepState.APPROVED)
        assertEquals(success.light, icon.imageTintList!!.getColorForState(icon.drawableState, 0))

        val intro = SNSIntroItemView(context).apply { setIconStart(SNSIconHandler.Default.onResolveIcon(context, "add")); setTitle("Do") }
        val introIcon = intro.getChildAt(0) as SNSImageView
        intro.setSnsStepState(SNSStepState.APPROVED)
        assertEquals(success.light, introIcon.imageTintList!!.getColorForState(introIcon.drawableState, 0))
        intro.setSnsStepState(SNSStepState.REJECTED)
        assertEquals(context.getColor(R.color.sns_stateRejected), introIcon.imageTintList!!.getColorForState(introIcon.drawableState, 0))

        val completed = mutableListOf<String>()
        val pin = SNSPinView(context).apply { setItemCount(4); setOnTextCompleteListener { completed += it; true } }
        pin.setText("123")
        pin.append("45")
        assertEquals(listOf("1234"), completed)
        pin.setError(true)
        assertEquals(context.getColor(R.color.sns_stateRejected), pin.currentTextColor)

        val banner = SNSApplicantDataInfoBannerView(context).apply { text = "Info"; actionText = "More" }
        assertEquals(context.getColor(R.color.sns_backgroundInfo), (banner.findViewById<View>(R.id.sns_info_banner_content).background as GradientDrawable).color!!.defaultColor)
        assertEquals(context.getColor(R.color.sns_contentLink), banner.findViewById<TextView>(R.id.sns_info_banner_action).currentTextColor)

        val action = SNSApplicantDataActionView(context).apply { text = "Delete"; tintColor = SNSApplicantDataActionView.Color.CRITICAL }
        assertEquals(context.getColor(R.color.sns_stateRejected), action.findViewById<TextView>(R.id.sns_action_cta).currentTextColor)
        val actionIcon = action.findViewById<View>(R.id.sns_action_icon)
        action.icon = SNSIconHandler.SNSCommonIcons.BIN.imageName
        assertTrue(actionIcon.isVisible)
        action.icon = "no-such-icon"
        assertFalse(actionIcon.isVisible)

        val reported = mutableListOf<Boolean>()
        val labeled = inWindow(SNSLabeledCheckBox(context).apply { onCheckedChanged = { reported += it } })
        labeled.isChecked = true
        shadowOf(labeled.findViewById<TextView>(R.id.sns_checkbox_text)).checkedPerformClick()
        assertFalse(labeled.isChecked)
        assertEquals(listOf(false), reported)
        assertTrue(SNSSwitch(context).trackTintList != null)

        val dialog = SNSAlertDialogBuilder(context).setTitle("Title").setMessage("Message").setPositiveButton("OK", null).create()
        SNSAlertDialogBuilder.showWithTheme(dialog)
        assertEquals(tint.light, dialog.getButton(AlertDialog.BUTTON_POSITIVE).currentTextColor)
        assertEquals(weak.light, dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.currentTextColor)

        val shown = mutableListOf<Boolean>()
        val sheet = inWindow(SNSCommonBottomSheetView(context).apply { setStateCallback { shown += it } })
        sheet.show()
        shadowOf(sheet).checkedPerformClick()
        sheet.setDismissOnTouchOutside(false)
        sheet.show()
        shadowOf(sheet).checkedPerformClick()
        assertEquals(listOf(true, false, true), shown)
        assertFalse(sheet.isHidden)
    }
}
