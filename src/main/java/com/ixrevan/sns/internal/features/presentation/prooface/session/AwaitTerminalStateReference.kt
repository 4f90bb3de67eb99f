package com.ixrevan.sns.internal.features.presentation.prooface.session

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

// Bound reference to the holder's suspending awaitTerminalState(), which waits for the first non-null state.
internal fun AwaitTerminalStateReference(receiver: SessionStateHolder): suspend () -> Any =
    receiver::awaitTerminalState

internal suspend fun SessionStateHolder.awaitTerminalState(): Any = state.filterNotNull().first()
