package com.ixrevan.sns.internal.core.presentation.common

import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import kotlinx.coroutines.CoroutineScope

/** Loads the SDK's strings through the delegate's screen and hands them to [onLoaded]. */
internal class StringsLoader(
    private val delegate: BaseDelegate,
    private val onLoaded: (LocalizedStrings) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        onLoaded(delegate.fragment.viewModel.getStrings())
    }
}
