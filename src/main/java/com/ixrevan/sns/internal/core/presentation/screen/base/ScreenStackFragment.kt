/*
 * Keeps the child fragments in step with the screen stack of each success state.
 * syncFragmentBackstack counts how many back stack entries already match the screens, pops the
 * rest and adds fragments for the screens left over. The first screen is a root fragment with no
 * back stack entry. Each later screen is one entry named by its screen key. A back press is
 * offered to the child in the container before the base class sees it.
 */
package com.ixrevan.sns.internal.core.presentation.screen.base

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.fragment.app.commitNow
import androidx.viewbinding.ViewBinding
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.base.BaseHost
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.BaseViewState
import com.ixrevan.sns.internal.core.common.FinishReason
import com.ixrevan.sns.internal.core.common.FinishReasons
import com.ixrevan.sns.internal.core.presentation.screen.navigation.CodeInput
import com.ixrevan.sns.internal.core.presentation.screen.navigation.EmailNavigation
import com.ixrevan.sns.internal.core.presentation.screen.navigation.Instructions
import com.ixrevan.sns.internal.core.presentation.screen.navigation.PhoneNavigation
import com.ixrevan.sns.internal.core.presentation.screen.navigation.ResultNavigation
import com.ixrevan.sns.internal.core.presentation.screen.navigation.ScreenNavigation
import com.ixrevan.sns.internal.features.presentation.intro.IntroFragment
import com.ixrevan.sns.internal.features.presentation.verification2.code.OtpInputFragment
import com.ixrevan.sns.internal.features.presentation.verification2.email.EmailFragment
import com.ixrevan.sns.internal.features.presentation.verification2.phone.VerifyPhoneFragment
import com.ixrevan.sns.internal.features.presentation.verification2.status.ConfirmationStatusFragment
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.LogTags

internal abstract class ScreenStackFragment<TViewBinding : ViewBinding, TViewState, TViewModel : BaseViewModel<TViewState>> :
    BaseFragment<TViewBinding, TViewState, TViewModel>() where TViewState : BaseViewState, TViewState : ScreenViewState {

    /**
     * Id of the view that holds the child fragments; every lookup and replace here uses it.
     */
    abstract val containerId: Int

    final override fun handleSuccessState(viewState: TViewState, viewStateDelta: Bundle?) {
        // The cast assumes the state is a ViewState and throws if it is not.
        syncFragmentBackstack((viewState as ViewState).screenStack)
    }

    final override fun onFinishCalled(reason: FinishReason): Boolean {
        if (reason == FinishReasons.BACK) {
            val currentFragment = childFragmentManager.findFragmentById(containerId) as? BaseHost
            // An added child that returns false ends the back press here and skips the base
            // handler. With no child, or one not added, the press goes straight to the base.
            if (currentFragment?.isAdded == true && !currentFragment.onFinishCalled(reason)) {
                return false
            }
        }
        return super.onFinishCalled(reason)
    }

    fun syncFragmentBackstack(screens: List<ScreenNavigation>) {
        if (screens.isEmpty()) return

        val manager = childFragmentManager
        val names = screens.mapTo(mutableListOf()) { screenKey(it) }
        val fragmentStack = manager.backstack

        // Example: back stack [B, C] and screens [A, B, D] give 1, because B matches and C differs
        // from D.
        val commonDepth = computeCommonDepth(fragmentStack, names)
        AppLogger.v(
            LogTags.tag(this),
            "syncFragmentBackstack: screens=$screens, backstack=$fragmentStack, common=$commonDepth"
        )

        // Entries beyond the shared depth are popped at once, before any new fragment is added.
        if (manager.backStackEntryCount > commonDepth) {
            if (commonDepth == 0) {
                manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else {
                // Pops everything above the last matching entry and keeps that entry; in the
                // example this leaves [B].
                manager.popBackStackImmediate(fragmentStack[commonDepth - 1], 0)
            }
        }

        replaceBackstackPartially(startIndex = commonDepth, screens)
    }

    private fun replaceBackstackPartially(startIndex: Int, screens: List<ScreenNavigation>) {
        val manager = childFragmentManager

        // The root is only examined when no entry matched. Its fragment is replaced only if its
        // tag differs from the first screen's key.
        if (startIndex == 0) {
            val current = manager.findFragmentById(containerId)
            val rootTag = screenKey(screens.first())
            if (current?.tag != rootTag) {
                // The commit is applied at once and adds no back stack entry. State loss is
                // allowed so it can run after state is saved.
                manager.commitNow(allowStateLoss = true) {
                    replace(containerId, createScreen(screens.first()), rootTag)
                }
            }
        }

        // Back stack index k holds screens[k + 1], so the loop starts one past the shared depth;
        // in the example it adds only D.
        for (i in startIndex + 1 until screens.size) {
            manager.commit(allowStateLoss = true) {
                val tag = screenKey(screens[i])
                replace(containerId, createScreen(screens[i]), tag)
                // The entry name is the screen key, which backstack and computeCommonDepth read
                // back later.
                addToBackStack(tag)
            }
            // Runs each commit right away so the next replace finds it in place.
            manager.executePendingTransactions()
        }
    }

    private companion object {

        val FragmentManager.backstack: List<String?>
            get() = (0 until backStackEntryCount).map { i -> getBackStackEntryAt(i).name }

        /**
         * Computes common depth for screens and fragment backstack.
         * first screen is not included as it's not in the backstack
         */
        fun computeCommonDepth(
            fragmentStack: List<String?>,
            screenNames: List<String?>
        ): Int {
            // The first screen is dropped because the root has no back stack entry. zip stops at
            // the shorter list.
            return fragmentStack.zip(screenNames.drop(1))
                .takeWhile { (f, s) -> f == s }
                .size
        }

        /**
         * Screens with the same class and hash code get the same key and so keep their existing
         * fragment.
         */
        private fun screenKey(screen: ScreenNavigation) = "${screen::class.qualifiedName}_${screen.hashCode()}"

        private fun createScreen(screen: ScreenNavigation): BaseHost {
            return when (screen) {
                EmailNavigation -> EmailFragment()
                PhoneNavigation -> VerifyPhoneFragment()
                is CodeInput -> {
                    OtpInputFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("otp_screen", screen)
                        }
                    }
                }

                is ResultNavigation -> {
                    ConfirmationStatusFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("result_screen", screen)
                        }
                    }
                }

                is Instructions -> {
                    IntroFragment().apply {
                        arguments = Bundle().apply {
                            // Instructions are passed field by field as strings; any of them may
                            // be null, and ScreenInstructions always sets countryCode to null.
                            putString("sns_param_step", screen.step)
                            putString("sns_param_scene", screen.scene)
                            putString("sns_param_document_type", screen.documentType)
                            putString("sns_param_country_code", screen.countryCode)
                        }
                    }
                }
            }
        }
    }
}
