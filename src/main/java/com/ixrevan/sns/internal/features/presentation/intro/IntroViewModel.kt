package com.ixrevan.sns.internal.features.presentation.intro

import com.ixrevan.sns.core.presentation.base.BaseViewModel2
import com.ixrevan.sns.core.presentation.base.ViewState
import com.ixrevan.sns.internal.core.presentation.intro.IntroData
import com.ixrevan.sns.internal.core.presentation.intro.StepInfo
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.presentation.main.instructions.InstructionsResolver

internal class IntroViewModel(
    private val sourceId: String,
    private val docSetId: String,
    private val stepName: String,
    private val locale: String,
    val isEnabled: Boolean,
    val instructions: RequestPermissionsEvent,
    private val instructionsState: InstructionsResolver,
    val cache: HashMap<*, *>,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicRepository,
) : BaseViewModel2(commonDataSource, dynamicRepository) {

    /**
     * The screen shows LoadingState until onPrepare replaces it with an IntroViewState.
     */
    override fun getDefaultState(): ViewState {
        return LoadingState
    }

    override suspend fun onPrepare() {
        updateState {
            // StepInfo and IntroData take the same sourceId, docSetId and stepName, so both parts
            // of the state describe one step. A null config leaves tokensConfig null, and
            // isPrivacyProcess is always false here.
            IntroViewState(
                stepInfo = StepInfo(sourceId, stepName, docSetId, locale),
                data = IntroData(
                    strings = strings,
                    tokensConfig = config?.ariadneTokens,
                    sourceId = sourceId,
                    docSetId = docSetId,
                    stepName = stepName,
                    isPrivacyProcess = false
                ).data
            )
        }
    }
}
