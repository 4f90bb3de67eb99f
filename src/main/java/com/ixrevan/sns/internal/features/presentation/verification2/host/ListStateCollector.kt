/*
 * Adapts a collector of view states so that it takes lists of screen navigations. Each list is
 * wrapped in a ViewState and passed straight downstream, and emit suspends until the downstream
 * emit returns.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.host

import com.ixrevan.sns.internal.core.presentation.screen.navigation.ScreenNavigation
import com.ixrevan.sns.internal.core.presentation.screen.base.ViewState
import kotlinx.coroutines.flow.FlowCollector

internal class ListStateCollector(private val downstream: FlowCollector<ViewState>) :
    FlowCollector<@JvmSuppressWildcards List<ScreenNavigation>> {

    override suspend fun emit(value: List<ScreenNavigation>) {
        downstream.emit(ViewState(value))
    }

}
