/*
 * Carries processFrame's suspended state: an untyped context, bitmap and rect, the frame width and
 * height, and a millisecond time, plus the resume result and label.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ProcessImageContinuation(
    private val owner: CameraViewModel,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label = 0
    var context: Any? = null
    var bitmap: Any? = null
    var rect: Any? = null
    var width = 0
    var height = 0
    var timeMillis: Long = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The sign bit marks a resumption; processFrame is re-entered with null arguments and this
        // object.
        this.label = this.label or Integer.MIN_VALUE
        return owner.processFrame(null, null, null, this as Continuation<Any?>)
    }
}
