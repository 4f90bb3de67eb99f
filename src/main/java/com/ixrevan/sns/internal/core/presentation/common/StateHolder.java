/*
 * Exposes a component's current state as a StateFlow that callers can read or collect.
 */
package com.ixrevan.sns.internal.core.presentation.common;

import kotlinx.coroutines.flow.StateFlow;

public interface StateHolder<STATE> {

    StateFlow<STATE> getState();
}
