package com.ixrevan.sns.internal.features.presentation.verification

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Forwards all values of the latest inner flow to the collector.
 */
internal val flowForwardLambda: suspend FlowCollector<Any?>.(Flow<Any?>) -> Unit = { otherFlow ->
    emitAll(otherFlow)
}
