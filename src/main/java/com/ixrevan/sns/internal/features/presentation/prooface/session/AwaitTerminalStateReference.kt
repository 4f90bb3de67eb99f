package com.ixrevan.sns.internal.features.presentation.prooface.session

// Bound reference to the holder's suspending awaitTerminalState(), which waits for the first non-null state.
internal fun AwaitTerminalStateReference(receiver: SessionStateHolder): suspend () -> Any =
    receiver::awaitTerminalState
