/*
 * Drives the restrictions screen from a state flow holding the current restriction, seeded from
 * the constructor. Each new restriction code from that flow is reported as a screen-shown event.
 * Reload refetches in the background: a restriction replaces the state, a failure goes to the
 * error path, and no restriction closes the screen through the navigator. Close, and a Closed
 * finish request, both end the flow as a successful termination.
 */
package com.ixrevan.sns.internal.features.presentation.restrictions

import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.data.model.SNSCompletionResult
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.ViewIntent
import com.ixrevan.sns.core.presentation.base.ViewModelConfig
import com.ixrevan.sns.internal.core.analytics.AnalyticsDelegate
import com.ixrevan.sns.internal.core.analytics.Control
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.FinishReason
import com.ixrevan.sns.internal.core.common.FinishReasons
import com.ixrevan.sns.internal.core.common.FlowUtils
import com.ixrevan.sns.internal.core.common.NavigationCallback
import com.ixrevan.sns.internal.core.common.SuccessFinish
import com.ixrevan.sns.internal.core.common.TextFormatter
import com.ixrevan.sns.internal.core.domain.AppContainer
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RestrictionDto
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import com.ixrevan.sns.internal.features.data.repository.extensions.ExtensionsMarker
import com.ixrevan.sns.internal.features.presentation.main.CaptureContinuation
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.LoggerType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

internal class RestrictionsViewModel(
    restriction: RestrictionDto?,
    appContainer: AppContainer,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
    private val useCase: RestrictionsFetcher,
    navigator: CaptureContinuation,
    private val analytics: AnalyticsSource
) : BaseViewModel<RestrictionsState>(commonDataSource, dynamicRepository, ViewModelConfig(3)) {

    /**
     * The container is kept under this narrower type; resolveRestrictionText casts it back to
     * AppContainer to reach the context.
     */
    private val repository: ExtensionsMarker = appContainer

    private val navigator: NavigationCallback = navigator

    override val documentType: String
        get() = "Status"

    /**
     * Null when no restriction is known; Reload writes fetched restrictions here from the IO
     * dispatcher.
     */
    private val state = MutableStateFlow(restriction)

    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> = ScopedFlow(state, holder, this) as Flow<Any>

    init {
        // distinctUntilChanged makes the screen-shown event fire once per new code, not again when
        // Reload returns the same restriction.
        FlowUtils.collectIn((StateFlowWrapper(state, this) as Flow<String>).distinctUntilChanged(), viewModelScope) { restrictionCode: String ->
            val screen = Screen.RestrictionsScreen
            val params = mapOf("restrictionCode" to restrictionCode)
            AnalyticsDelegate(screen, analytics.payload).trackScreenShown(screen, analytics.payload, params)
        }
    }

    /**
     * Fills the key pattern with the code through String.format, e.g. "restriction_%s" with "age"
     * gives "restriction_age", then formats the found text with the app context. A missing string
     * is logged to KIBANA and empty text is returned.
     */
    fun resolveRestrictionText(localization: LocalizedStrings, restrictionsTranslationKey: String, restrictionCode: String): CharSequence {
        val key = restrictionsTranslationKey.format(restrictionCode)
        val text = localization.getString(key)
        if (text == null) {
            AppLogger.withTypes(arrayOf(LoggerType.KIBANA).toList())
                .e("SNSRestrictionsViewModel", "String resource $key for restrictionCode $restrictionCode is not found")
        }
        return text?.let {
            TextFormatter.format(it, (repository as AppContainer).environment.context)
        } ?: ""
    }

    /**
     * Only ButtonAction intents are handled here; every other intent goes to the base model.
     */
    override fun intent(viewIntent: ViewIntent) {
        when (viewIntent) {
            is ButtonAction -> {
                when (viewIntent) {
                    ReloadAction -> {
                        showProgress(true)
                        // Progress is shown before launching and hidden in finally, so it clears
                        // whether the fetch returns or throws.
                        viewModelScope.launch(Dispatchers.IO) {
                            try {
                                val restrictionState: RestrictionState = useCase.fetchRestrictions()

                                when (restrictionState) {
                                    is Blocked -> state.value = restrictionState.restriction
                                    is UpdateFailed -> throwError(restrictionState.throwable, documentType)
                                    // With no restriction left, the navigation is fetched again
                                    // and its step replaces the screen (a cancelled finish would
                                    // act as back and leave the SDK).
                                    NoRestriction -> {
                                        navigator.close()
                                    }
                                }
                            } finally {
                                showProgress(false)
                            }
                        }

                        // The retry click is tracked right after launching, with whatever code the
                        // state holds at that moment, or "unknown" when it holds none.
                        val screen = Screen.RestrictionsScreen
                        val params = mapOf("restrictionCode" to (state.value?.reason ?: "unknown"))
                        AnalyticsDelegate(screen, analytics.payload).trackControlClicked(screen, analytics.payload, Control.RetryButton, params)
                    }
                    CloseAction -> {
                        // Close ends the flow as a successful termination, then logs the click
                        // with the current code.
                        finish(SuccessFinish(SNSCompletionResult.SuccessTermination))
                        val screen = Screen.RestrictionsScreen
                        val params = mapOf("restrictionCode" to (state.value?.reason ?: "unknown"))
                        AnalyticsDelegate(screen, analytics.payload).trackControlClicked(screen, analytics.payload, Control.CloseButton, params)
                    }
                }
            }
            else -> super.intent(viewIntent)
        }
    }

    /**
     * A Closed request becomes a successful termination and returns false without the base
     * handling; other reasons go to the base.
     */
    override fun onFinishCalled(reason: FinishReason): Boolean {
        if (reason == FinishReasons.Closed) {
            finish(SuccessFinish(SNSCompletionResult.SuccessTermination))
            return false
        }
        return super.onFinishCalled(reason)
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
