/*
 * Wraps a non-suspending Function1 so it can be passed where a suspend (CoroutineScope) block is
 * expected. The reference is given arity 2, counting the scope and the continuation, and names the
 * bridging method's JVM signature.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.ixrevan.sns.internal.ml.core

import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlinx.coroutines.CoroutineScope

/**
 * Adapts a plain [Function1] to the suspending block expected by `runInTensorFlowContext`.
 */
internal class RunInTensorFlowContextReference(function: Function1<CoroutineScope, *>) :
    FunctionReferenceImpl(
        2,
        function,
        Intrinsics.Kotlin::class.java,
        "suspendConversion0",
        "runInTensorFlowContext\$suspendConversion0(Lkotlin/jvm/functions/Function1;Lkotlinx/coroutines/CoroutineScope;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
    ),
    Function2<Any?, Any?, Any?>,
    SuspendFunction {
    override fun invoke(coroutineScope: Any?, completion: Any?): Any? {
        // The completion continuation is ignored and the block runs to its end at once, so its
        // return value becomes the result and the call never suspends.
        return (receiver as Function1<CoroutineScope, *>).invoke(coroutineScope as CoroutineScope)
    }
}
