package com.ixrevan.sns.core.presentation.base

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.internal.core.analytics.AnalyticsDelegate
import com.ixrevan.sns.internal.core.common.ActivityHost
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.FinishReason
import com.ixrevan.sns.internal.core.common.FinishReasons
import java.util.concurrent.atomic.AtomicInteger

/**
 * A screen of the SDK: the fragment that delegates attach to. It knows its view model, its
 * analytics, and how it finishes (back, close) and navigates to the next screen.
 */
internal abstract class BaseHost : Fragment() {

    open val logTag: String get() = javaClass.simpleName

    /** The running SDK's service locator. */
    val serviceLocator: CoreDependencies get() = SNSMobileSDK.requireDependencies()

    /** The host activity, as the screens reach it. */
    val appListener: ActivityHost? get() = activity as? ActivityHost

    abstract val viewModel: BaseViewModel<*>

    open val screen: Screen? get() = null

    open val idDocSetType: String get() = "TYPE_UNKNOWN"

    /** What the screen-opened event carries besides the common parameters. */
    open val openPayload: Map<String, Any?> get() = emptyMap()

    /** What the screen-closed event carries besides the common parameters. */
    open val closePayload: Map<String, Any?> get() = emptyMap()

    val analyticsDelegate: AnalyticsDelegate by lazy { AnalyticsDelegate(screen, idDocSetType) }

    /**
     * Keeps keys of this screen apart from those of other screens; kept in the arguments, so it
     * stays the same when the fragment is recreated.
     */
    val uniqueId: Int
        get() {
            val args = arguments ?: Bundle().also { arguments = it }
            if (!args.containsKey(KEY_UNIQUE_ID)) args.putInt(KEY_UNIQUE_ID, nextId.incrementAndGet())
            val id = args.getInt(KEY_UNIQUE_ID)
            // A screen restored in a new process keeps its id; the counter must not hand it out again.
            nextId.accumulateAndGet(id, ::maxOf)
            return id
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uniqueId
        viewModel.onAttach()
        // Back goes to the top-level screen, which offers it to its children (ScreenStackFragment).
        if (parentFragment == null) {
            requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish(FinishReasons.BACK)
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) analyticsDelegate.trackScreenShown(screen, idDocSetType, openPayload)
    }

    /** True lets the screen finish for [reason]; false means it handled the reason itself. */
    open fun onFinishCalled(reason: FinishReason): Boolean = viewModel.onFinishCalled(reason)

    /**
     * Finishes this screen, if it agrees: it leaves its fragment manager's back stack, or, as a
     * step's screen, hands the reason to the host activity.
     */
    fun finish(reason: FinishReason) {
        if (!onFinishCalled(reason)) return
        if (isForResult()) setResult(if (reason == FinishReasons.COMPLETED) FragmentResults.COMPLETED else FragmentResults.CANCELLED)
        when {
            parentFragmentManager.backStackEntryCount > 0 -> parentFragmentManager.popBackStack()
            // A step's screen: the host moves the navigation on.
            appListener != null -> appListener?.onScreenFinished(reason)
            else -> requireActivity().finish()
        }
    }

    /** Leaves the screen with [data] as its completed result (for a screen opened for a result). */
    fun finishWithResult(data: Bundle) {
        setResult(FragmentResults.COMPLETED, data)
        if (parentFragmentManager.backStackEntryCount > 0) parentFragmentManager.popBackStack() else parentFragmentManager.beginTransaction().remove(this).commit()
    }

    /** Shows [fragment] in this screen's place; back returns here. */
    fun navigateTo(fragment: Fragment, tag: String) {
        val containerId = (requireView().parent as View).id
        // Reordering lets a later showScreen drop this screen and the one under it together,
        // without resuming the one under it on the way.
        parentFragmentManager.commit {
            setReorderingAllowed(true)
            replace(containerId, fragment, tag)
            addToBackStack(tag)
        }
    }

    /** Marks the screen to post its result under [requestKey] on the activity's fragment manager. */
    fun <T : Fragment> T.forResult(requestKey: String): T = apply {
        arguments = (arguments ?: Bundle()).apply { putString(KEY_REQUEST, requestKey) }
    }

    fun isForResult(): Boolean = arguments?.getString(KEY_REQUEST) != null

    fun setResult(code: Int, data: Bundle = Bundle()) {
        val key = arguments?.getString(KEY_REQUEST) ?: return
        data.putAll(bundleOf(FragmentResults.KEY_RESULT_CODE to code))
        requireActivity().supportFragmentManager.setFragmentResult(key, data)
    }

    private companion object {
        const val KEY_UNIQUE_ID = "sns_unique_id"
        const val KEY_REQUEST = "sns_request_key"
        val nextId = AtomicInteger()
    }
}
