package com.ixrevan.sns.internal.features.presentation.main

import androidx.core.os.bundleOf
import com.ixrevan.sns.internal.features.data.model.common.DocConfig
import com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd.MrtdReadFragment
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.ixrevan.sns.R
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.core.data.model.SNSCompletionResult
import com.ixrevan.sns.core.presentation.base.FragmentResults
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.ActivityHost
import com.ixrevan.sns.internal.core.common.FinishReason
import com.ixrevan.sns.internal.features.data.model.common.ApiErrorModel
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.domain.ReviewInitChecker
import com.ixrevan.sns.internal.features.presentation.exitsurvey.ExitSurveyFragment
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.launch

/**
 * The SDK's host activity: it runs the session's server navigation and shows each step's screen,
 * the instructions and errors in one container.
 */
internal class SNSAppActivity : AppCompatActivity(), ActivityHost {

    val viewModel: AppViewModel by viewModels {
        viewModelFactory { initializer { AppViewModel(createSavedStateHandle(), SNSMobileSDK.requireDependencies()) } }
    }

    @JvmField
    val activityComponent: Lazy<ActivityComponent> = lazy { ActivityComponent(this) }

    @JvmField
    val captureContinuation: Lazy<CaptureContinuation> = lazy { CaptureContinuation(this) }

    val instructionsNavigator by lazy { InstructionsNavigator(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_SNS)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.sns_container })
        supportFragmentManager.setFragmentResultListener(InstructionsNavigator.REQUEST_KEY, this) { _, result ->
            instructionsNavigator.onInstructionsClosed(FragmentResults.isSuccess(result))
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.eventFlow.collect { event ->
                    when (event) {
                        is AppViewModel.NavigateTo -> event.presenter.start(this@SNSAppActivity)
                        is AppViewModel.ShowError -> showError(event.error, event.idDocSetType)
                        is CompletionEvent -> finish()
                    }
                }
            }
        }
        if (savedInstanceState == null) viewModel.start()
    }

    /** Shows a step's screen in place of everything shown before. */
    fun showScreen(fragment: Fragment, tag: String) {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.commit { setReorderingAllowed(true); replace(R.id.sns_container, fragment, tag) }
    }

    /** Shows [fragment] over the current screen; it returns there when it finishes. */
    fun showFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.commit {
            replace(R.id.sns_container, fragment, tag)
            addToBackStack(tag)
        }
    }

    /** Opens the chip read of another document (a read's fallback). */
    fun openDocument(document: DocConfig) =
        showFragment(MrtdReadFragment().apply { arguments = bundleOf("ARGS_MRTD_DOCUMENT" to document) }, "MrtdReadFragment")

    fun showError(error: ApiErrorModel, idDocSetType: String) = activityComponent.value.screenRouter.showError(error, idDocSetType)

    /** A step's document was uploaded: the step is done. */
    fun onDocumentUploaded(type: DocumentType) {
        activityComponent.value.documentTypeCollector.add(type)
        viewModel.navigateNext()
    }

    override fun onScreenFinished(reason: FinishReason) {
        when (reason) {
            FinishReason.COMPLETED -> viewModel.navigateNext()
            // A cancelled step is left undone, as back leaves it (the router marks it cancelled).
            FinishReason.BACK, FinishReason.CANCEL -> if (viewModel.router.currentState?.navigation?.canGoBack == true) viewModel.navigateBack()
            else leave()
            FinishReason.CLOSED -> leave()
        }
    }

    override fun onError(error: Throwable, idDocSetType: String) = viewModel.showError(error, idDocSetType)

    override fun onComplete(result: SNSCompletionResult) = viewModel.complete(result)

    /**
     * The applicant leaves: while the review is at its start and the review options name reasons,
     * the exit survey asks why first (it ends the SDK itself).
     */
    private fun leave() {
        lifecycleScope.launch {
            if (ReviewInitChecker(SNSMobileSDK.requireDependencies()).isReviewInit()) showScreen(ExitSurveyFragment(), "ExitSurveyFragment")
            else onComplete(SNSCompletionResult.SuccessTermination)
        }
    }

    override fun openLink(link: String, isInternal: Boolean) = open(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    override fun openFile(uri: Uri, flags: Int, type: String?, screen: Screen?, params: Map<String, Any?>) =
        open(Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(flags or Intent.FLAG_GRANT_READ_URI_PERMISSION))

    private fun open(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AppLogger.w("SNSAppActivity", "No app opens ${intent.data}", throwable = e)
        }
    }
}
