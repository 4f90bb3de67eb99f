/*
 * Maps each lifecycle state to a Boolean for the downstream collector: true for STARTED or
 * RESUMED, and false for INITIALIZED, CREATED or DESTROYED.
 */
package com.ixrevan.sns.internal.core.presentation.android.location

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.flow.FlowCollector

internal class LifecycleStateCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Lifecycle.State> {
    override suspend fun emit(value: Lifecycle.State) {
        downstream.emit(value.isAtLeast(Lifecycle.State.STARTED))
    }
}
