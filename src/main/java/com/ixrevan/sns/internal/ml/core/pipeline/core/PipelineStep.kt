package com.ixrevan.sns.internal.ml.core.pipeline.core

/**
 * One step of a model's pipeline: it turns its input into the next step's input.
 */
abstract class PipelineStep {
    abstract fun process(obj: Any?): Any?
}
