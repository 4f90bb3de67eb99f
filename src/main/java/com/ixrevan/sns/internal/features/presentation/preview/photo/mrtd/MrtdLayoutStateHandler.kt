/*
 * Binds the MRTD layout's intro, reading and result views by id and fills the intro views from an
 * MrtdIntroState. When the view is created it tints the intro animation, then starts a coroutine
 * in the view lifecycle scope. That coroutine passes the loaded localized strings to applyStrings,
 * which sets accessibility descriptions on the animation. showIntro sets the title, the formatted
 * hint and an optional action link; a tap on that link calls introInfoProvider. The other views
 * are public so that OnStateFunction can write into them.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.ixrevan.sns.R
import com.ixrevan.sns.core.widget.SNSHorizontalProgressBarView
import com.ixrevan.sns.internal.core.common.TextFormatter
import com.ixrevan.sns.internal.core.common.ViewBinder
import com.ixrevan.sns.internal.core.common.setContentDescription
import com.ixrevan.sns.internal.core.presentation.common.BaseDelegate
import com.ixrevan.sns.internal.core.presentation.common.StringsLoader
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import kotlinx.coroutines.launch

/**
 * Holds the default MRTD layout views and renders the intro state.
 * Applies localized descriptions to the intro animation once the strings are loaded.
 */
internal class MrtdLayoutStateHandler constructor(
    controller: MrtdLayoutController,
    private val introInfoProvider: () -> Any?,
    val animationInfoProvider: () -> AnimationInfo
) : BaseDelegate(controller.fragment, controller) {

    /**
     * The getter reads tag at call time, so it is not affected by tag being declared further down
     * the class.
     */
    override val logTag: String
        get() = tag

    /**
     * Each view is looked up on first access and may be null, so every use goes through a safe
     * call.
     */
    val introAnimation by createLazyView<LottieAnimationView>(R.id.sns_intro_animation)
    private val introTitle by createLazyView<TextView>(R.id.sns_intro_title)
    private val introHint by createLazyView<TextView>(R.id.sns_intro_hint)
    private val introAction by createLazyView<TextView>(R.id.sns_intro_action)

    val readingTitle by createLazyView<TextView>(R.id.sns_reading_title)
    val readingSubtitle by createLazyView<TextView>(R.id.sns_reading_subtitle)
    val readingProgress by createLazyView<SNSHorizontalProgressBarView>(R.id.sns_reading_progress)

    /**
     * The result icon is reached from outside only through getResultIcon2.
     */
    private val resultIcon by createLazyView<ImageView>(R.id.sns_result_status)
    val resultTitle by createLazyView<TextView>(R.id.sns_result_title)
    val resultSubtitle by createLazyView<TextView>(R.id.sns_result_subtitle)

    private val tag = "MrtdLayoutStateHandler"

    /**
     * The coroutine runs in the view lifecycle scope, so the strings load is tied to this view
     * rather than to the fragment.
     */
    override fun onCreateViewHook() {
        introAnimation?.let(LottieThemeColors::applyThemeColors)
        fragment.viewLifecycleOwner.lifecycleScope.launch(
            block = StringsLoader(this) { applyStrings(it) }
        )
    }

    /**
     * A key that resolves to null leaves that part's description unchanged; each found string is
     * paired with its fixed label.
     */
    private fun applyStrings(strings: LocalizedStrings) {
        introAnimation?.let { anim ->
            val chipDesc = strings.getString("sns_mrtdscan2_animation_chip")
            val phoneDesc = strings.getString("sns_mrtdscan2_animation_phone")
            if (chipDesc != null) anim.setContentDescription("Chip area", chipDesc)
            if (phoneDesc != null) anim.setContentDescription("Phone sensor", phoneDesc)
        }
    }

    /**
     * A null bodyMarkdown sets the hint text to null; a null actionMore hides the action view.
     */
    fun showIntro(state: MrtdIntroState) {
        introTitle?.text = state.title
        introHint?.text = state.bodyMarkdown?.let { TextFormatter.format(it, fragment.requireContext()) }
        val actionMore = state.actionMore
        if (actionMore != null) {
            // A transparent highlight color keeps the link from flashing a colored background when
            // tapped.
            introAction?.highlightColor = Color.TRANSPARENT
            introAction?.visibility = View.VISIBLE
            introAction?.let { action ->
                // The whole action text is a single link
                val text = SpannableString(actionMore)
                // The span covers indices 0 to length, so a tap anywhere in the text hits the
                // link; the URL is the action text itself.
                text.setSpan(URLSpan(actionMore.toString()), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                action.text = text
                // Link taps go to runIntroAction, which calls introInfoProvider.
                ViewBinder.bindLinks(action) { runIntroAction(it) }
            }
        } else {
            introAction?.visibility = View.GONE
        }
    }

    fun getResultIcon2(): ImageView? {
        return resultIcon
    }

    private fun runIntroAction(url: String) {
        introInfoProvider()
    }
}
