/*
 * Maps each MrtdLayoutState onto one of four layout substates. When the substate changes, it
 * records the new substate on the controller and asks SNSCore.instructionsViewHandler for a
 * fullscreen custom view for the matching intro scene. It then shows either that custom view or
 * the matching default group. Every call passes the state to controller.showState. When no custom
 * view is attached, it also writes titles, progress, animation and result icon on the views held
 * by controller.layoutHandler. Steps such as starting the animation, resetting progress or setting
 * up the icon run only on a substate change, so repeated states of one kind update only text and
 * progress.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import android.view.View
import android.widget.FrameLayout
import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.core.data.listener.SNSInstructionsViewHandler
import com.ixrevan.sns.core.widget.setSnsStepState
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.common.animateAppearance
import com.ixrevan.sns.internal.core.common.setTextOrNull
import com.ixrevan.sns.internal.core.presentation.intro.IntroScene
import com.ixrevan.sns.internal.core.presentation.widget.SNSStepState

/**
 * Applies a [MrtdLayoutState] to the [MrtdLayoutController].
 * Switches between the layout substates (INTRO/READING/RESULT_*), shows a custom
 * instructions view when one is provided and otherwise updates the default views.
 */
internal class OnStateFunction(private val controller: MrtdLayoutController) :
    Function1<MrtdLayoutState, Unit> {

    /**
     * Lets the object be used wherever a (MrtdLayoutState) -> Unit callback is expected.
     */
    override fun invoke(state: MrtdLayoutState) {
        applyState(state)
    }

    fun applyState(state: MrtdLayoutState) {
        val isIntro = state is MrtdIntroState
        // Listening and reading both map to READING, so going from a listening state to a reading
        // state is not a substate change.
        val targetState = when (state) {
            is MrtdIntroState -> LayoutState.INTRO
            is MrtdListeningState -> LayoutState.READING
            is MrtdReadingState -> LayoutState.READING
            is MrtdCompleteState -> LayoutState.RESULT_SUCCESS
            is MrtdErrorState -> LayoutState.RESULT_ERROR
        }

        // The first call counts as a change only if it differs from whatever layoutState the
        // controller already holds.
        val stateChanged = targetState != controller.layoutState
        if (stateChanged) {
            controller.layoutState = targetState

            // Swap views if custom layouts are registered
            val ch = controller.customLayout
            // Each substate picks the scene name sent to the instructions handler, for example
            // RESULT_ERROR sends MRTD_FAILED.
            val introScene = when (targetState) {
                LayoutState.INTRO -> IntroScene.MRTD_PREPARING
                LayoutState.READING -> IntroScene.MRTD_SCANNING
                LayoutState.RESULT_SUCCESS -> IntroScene.MRTD_SCANNED
                LayoutState.RESULT_ERROR -> IntroScene.MRTD_FAILED
            }
            // Clearing the container first keeps at most one custom view in it across substate
            // changes.
            ch.customViewContainer?.removeAllViews()
            // A missing handler, or a handler returning null, yields no custom view and so falls
            // back to the default groups.
            val customView = SNSCore.instructionsViewHandler?.onVerificationStep(
                ch.fragment.requireContext(),
                "IDENTITY",
                ch.onCustomViewReady().idDocType,
                introScene.sceneName,
                SNSInstructionsViewHandler.Position.FULLSCREEN.value,
                ch.onCustomViewReady().country
            )
            if (customView != null) {
                // Both -1 values are MATCH_PARENT, so the custom view fills the container.
                ch.customViewContainer?.addView(customView, FrameLayout.LayoutParams(-1, -1))
            }
            // isAttached is recomputed on every substate change, so a handler can supply a view
            // for some scenes and not for others.
            ch.isAttached = customView != null

            ch.customViewContainer?.visibility = if (ch.isAttached) View.VISIBLE else View.GONE

            // Hide ALL default containers first
            controller.introGroup?.visibility = View.GONE
            // All three groups are hidden before one is shown, so the previous substate's group
            // never stays visible.
            controller.readingGroup?.visibility = View.GONE
            controller.resultGroup?.visibility = View.GONE

            // Show correct container (only if custom not registered)
            if (!controller.customLayout.isAttached) {
                when (targetState) {
                    LayoutState.INTRO -> controller.introGroup?.visibility = View.VISIBLE
                    LayoutState.READING -> controller.readingGroup?.visibility = View.VISIBLE
                    LayoutState.RESULT_SUCCESS, LayoutState.RESULT_ERROR -> controller.resultGroup?.visibility = View.VISIBLE
                }
            }

            // Runs after the visibility changes, so the layout update sees the final set of
            // visible views.
            controller.updateLayout()
        }

        // Show state in active views
        controller.showState(state)

        // Update the default views
        if (!controller.customLayout.isAttached) {
            // Every write below goes to the default views, so it is skipped while a custom view is
            // attached.
            val handler = controller.layoutHandler
            if (stateChanged) {
                if (isIntro) {
                    // The animation is loaded and started only on entry into INTRO; leaving INTRO
                    // cancels it.
                    handler.introAnimation?.setAnimation(handler.animationInfoProvider().instructionRes)
                    handler.introAnimation?.playAnimation()
                } else {
                    handler.introAnimation?.cancelAnimation()
                }
            }
            if (isIntro) {
                // isIntro is a plain Boolean and does not narrow the type, hence the explicit
                // cast.
                handler.showIntro(state as MrtdIntroState)
            } else if (state is MrtdListeningState) {
                handler.readingTitle?.text = state.title
                handler.readingSubtitle?.text = state.subtitle
                // A listening state has no measured progress, so the bar shows indeterminate
                // motion.
                handler.readingProgress?.isIndeterminate = true
            } else if (state is MrtdReadingState) {
                // Only on entry into READING from another substate does the bar switch to
                // determinate and restart at 0.
                if (stateChanged) {
                    handler.readingProgress?.isIndeterminate = false
                    handler.readingProgress?.progress = 0
                }
                handler.readingTitle?.text = state.title
                handler.readingSubtitle?.text = state.subtitle
                // Progress is animated toward state.progress on every reading update.
                handler.readingProgress?.setProgressCompat(state.progress, true)
            } else if (state is MrtdCompleteState) {
                if (stateChanged) {
                    // The success icon is set up once on entry, then set to INVISIBLE so that
                    // animateAppearance can reveal it.
                    handler.getResultIcon2()?.setSnsStepState(SNSStepState.APPROVED)
                    handler.getResultIcon2()?.setImageDrawable(SNSCore.iconHandler.onResolveIcon(handler.fragment.requireContext(), SNSIconHandler.SNSResultIcons.SUCCESS.imageName))
                    handler.getResultIcon2()?.visibility = View.INVISIBLE
                    handler.getResultIcon2()?.animateAppearance()
                }
                handler.resultTitle?.text = state.title
                // Passing null to setTextOrNull clears the subtitle, so result states show only
                // the title.
                handler.resultSubtitle?.setTextOrNull(null)
            } else if (state is MrtdErrorState) {
                if (stateChanged) {
                    // The failure icon gets a state and a drawable on entry, but unlike success it
                    // is not hidden or animated here.
                    handler.getResultIcon2()?.setSnsStepState(SNSStepState.REJECTED)
                    handler.getResultIcon2()?.setImageDrawable(SNSCore.iconHandler.onResolveIcon(handler.fragment.requireContext(), SNSIconHandler.SNSResultIcons.FAILURE.imageName))
                }
                handler.resultTitle?.text = state.title
                handler.resultSubtitle?.setTextOrNull(null)
            }
        }
    }
}
