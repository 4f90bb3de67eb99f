package com.ixrevan.sns.internal.features.presentation.prooface.session

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest

// Follows the state of the latest session; emits nothing while there is no session or it has no state.
@OptIn(ExperimentalCoroutinesApi::class)
internal fun StateEmitLambda(sessions: Flow<FaceLivenessSession?>) =
    sessions.flatMapLatest { session -> session?.state ?: emptyFlow() }
