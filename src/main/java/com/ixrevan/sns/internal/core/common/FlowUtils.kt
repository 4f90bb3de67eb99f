package com.ixrevan.sns.internal.core.common

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Collecting flows for as long as a lifecycle owner (a screen or its view) lives.
 */
internal object FlowUtils {

    @JvmStatic
    fun <T> collectIn(flow: Flow<T>, scope: CoroutineScope, action: suspend (T) -> Unit): Job =
        scope.launch { flow.collect { action(it) } }

    @JvmStatic
    fun <T> collectFlow(flow: Flow<T>, owner: LifecycleOwner, action: suspend (T) -> Unit): Job =
        collectIn(flow, owner.lifecycleScope, action)

    @JvmStatic
    fun <T> collectState(flow: Flow<T>, owner: LifecycleOwner, action: suspend (T) -> Unit): Job =
        collectFlow(flow, owner, action)

    @JvmStatic
    fun <T> observe(flow: Flow<T>, owner: LifecycleOwner, action: suspend (T) -> Unit): Job =
        collectFlow(flow, owner, action)
}

internal fun <T> Flow<T>.collect(owner: LifecycleOwner, action: suspend (T) -> Unit): Job =
    FlowUtils.collectFlow(this, owner, action)

internal fun <T> Flow<T>.collectIn(scope: CoroutineScope, action: suspend (T) -> Unit): Job =
    FlowUtils.collectIn(this, scope, action)

internal fun <T> Flow<T>.observeUi(owner: LifecycleOwner, action: suspend (T) -> Unit): Job =
    FlowUtils.observe(this, owner, action)
