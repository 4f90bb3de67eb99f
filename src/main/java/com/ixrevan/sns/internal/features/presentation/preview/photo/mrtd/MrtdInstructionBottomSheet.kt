/*
 * Runs the tips bottom sheet, which shows an instruction animation between two blocks of body
 * text. onSheetCreated fills the inflated layout: it tints the animation, loads localized strings
 * in a coroutine tied to the view lifecycle, wires the dismiss button and starts the animation.
 * dataProvider is invoked at each use rather than stored, so the config is read while the view is
 * built. onSheetDestroyed stops playback.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.ixrevan.sns.R
import com.ixrevan.sns.internal.core.analytics.Control
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.AccessibilityHelper
import com.ixrevan.sns.internal.core.common.TextFormatter
import com.ixrevan.sns.internal.core.presentation.bottomsheet.AnalyticsBottomSheetFragment
import com.ixrevan.sns.internal.core.presentation.bottomsheet.AnalyticsEvent
import com.ixrevan.sns.internal.core.presentation.bottomsheet.BottomSheetController
import com.ixrevan.sns.internal.core.presentation.bottomsheet.ControlTarget
import com.ixrevan.sns.internal.core.presentation.common.StringsLoader
import com.ixrevan.sns.internal.core.presentation.intro.StringFormatter
import kotlinx.coroutines.launch

internal class MrtdInstructionBottomSheet(
    controller: MrtdLayoutController,
    private val dataProvider: () -> InstructionConfig
) : BottomSheetController(controller) {

    override val logTag: String = "MrtdInstructionBottomSheet"
    override fun getSheetTag(): String = "MrtdInstructionBottomSheet"
    override fun getPopupState(): AnalyticsEvent = ControlTarget(Screen.MrtdTipsScreen)

    /**
     * View references are found by id in the inflated layout and are nullable, so every use below
     * goes through a safe call.
     */
    private val instructionTitle by createClearable<TextView>(R.id.sns_instructions_title)
    private val instructionBefore by createClearable<TextView>(R.id.sns_instructions_1)
    private val instructionAfter by createClearable<TextView>(R.id.sns_instructions_2)
    private val animation by createClearable<LottieAnimationView>(R.id.sns_animation)

    private val btnPrimary: Button? by createClearable(R.id.sns_primary_button)

    override fun onSheetCreated() {
        with(fragment) {
            animation?.let { LottieThemeColors.applyThemeColors(it) }
            // Texts are set only after the strings have loaded, inside a coroutine that the view's
            // lifecycle scope cancels when the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch(block = StringsLoader(this@MrtdInstructionBottomSheet) {
                instructionTitle?.text = it.getString("sns_mrtdscan2_tips_title")
                btnPrimary?.text = it.getString("sns_mrtdscan2_tips_action_dismiss")

                // Tries a body key specific to the document type first, and falls back to the
                // generic body key when that returns null.
                val descriptionText = StringFormatter.format(
                    arguments = arrayOf(dataProvider().idDocType),
                    countOfArgs = 1,
                    resId = "sns_mrtdscan2_tips_body::%s",
                    strings = it,
                ) ?: it.getString("sns_mrtdscan2_tips_body")

                // The body text is split around the animation placeholder
                instructionBefore?.text = descriptionText?.substringBefore("{animation}")?.let { str ->
                    TextFormatter.format(str, requireContext())
                }
                // If the text has no {animation} marker, both substringBefore and substringAfter
                // return the whole text, so both views show it in full; with a marker,
                // "A{animation}B" gives A above the animation and B below it.
                instructionAfter?.text = descriptionText?.substringAfter("{animation}")?.let { str ->
                    TextFormatter.format(str, requireContext())
                }

                animation?.apply {
                    val chipDescription = it.getString("sns_mrtdscan2_animation_chip")
                    val phoneSensorDescription = it.getString("sns_mrtdscan2_animation_phone")

                    // Each accessibility description is applied only when its string has loaded.
                    chipDescription?.let { descr ->
                        AccessibilityHelper.setDescription(this, "Chip area", descr)
                    }

                    phoneSensorDescription?.let { descr ->
                        AccessibilityHelper.setDescription(this, "Phone sensor", descr)
                    }
                }
            })

            // Sends the dismiss analytics event, then dismisses whichever sheet fragment it can
            // reach, and only logs if it finds none.
            btnPrimary?.setOnClickListener {
                sendAnalytics(this@MrtdInstructionBottomSheet, Control.DismissButton)
                val dialog = sheetFragment
                if (dialog != null) {
                    dialog.dismiss()
                    return@setOnClickListener
                }
                // Flushes pending transactions so that a sheet added just before, under the same
                // tag getSheetTag returns, can be found.
                val fragmentManager = fragment.childFragmentManager
                fragmentManager.executePendingTransactions()
                val fragment = fragmentManager.findFragmentByTag("MrtdInstructionBottomSheet") as? AnalyticsBottomSheetFragment
                if (fragment != null) {
                    fragment.dismiss()
                    return@setOnClickListener
                }
                logDebug("Bottom sheet is dismissed")
            }

            // Uses the animation resource from the current config, and runs right after the
            // coroutine is launched rather than inside it.
            animation?.setAnimation(dataProvider().instructionRes)
            animation?.playAnimation()
        }
    }

    /**
     * Stops the playback that onSheetCreated started.
     */
    override fun onSheetDestroyed() {
        animation?.cancelAnimation()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View =
        inflater.inflate(R.layout.sns_layout_mrtd_instruction_bottom_sheet, container, false)
}
