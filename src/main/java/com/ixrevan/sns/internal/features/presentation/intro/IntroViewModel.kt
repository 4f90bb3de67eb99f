package com.ixrevan.sns.internal.features.presentation.intro

import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.ViewModelConfig
import com.ixrevan.sns.internal.core.presentation.intro.IntroData
import com.ixrevan.sns.internal.core.presentation.intro.StepInfo
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal class IntroViewModel(
    private val sourceId: String,
    private val docSetId: String?,
    private val stepName: String?,
    private val locale: String?,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
) : BaseViewModel<IntroViewState>(commonDataSource, dynamicRepository, ViewModelConfig(1)) {

    /**
     * The screen shows nothing until the strings are loaded; then one IntroViewState.
     */
    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> {
        // StepInfo and IntroData take the same sourceId, docSetId and stepName, so both parts
        // of the state describe one step. isPrivacyProcess is always false here.
        return flowOf(
            IntroViewState(
                stepInfo = StepInfo(sourceId, stepName, docSetId, locale),
                data = IntroData(
                    strings = holder.strings,
                    sourceId = sourceId,
                    docSetId = docSetId,
                    stepName = stepName,
                    isPrivacyProcess = false
                ).data
            )
        )
    }
}
