/*
 * Keeps the suspended state of CameraViewModel.prepare between resumptions, holding the saved
 * Context alongside the resume result and label.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import android.content.Context
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ContextContinuation(
    private val owner: CameraViewModel,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label = 0
    var context: Context? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Setting the sign bit marks this object as being resumed before prepare is re-entered
        // with it.
        this.label = this.label or Integer.MIN_VALUE
        return owner.prepare(null, this as Continuation<Any?>)
    }
}
