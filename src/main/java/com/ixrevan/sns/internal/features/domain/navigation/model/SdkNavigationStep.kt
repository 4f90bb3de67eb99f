/*
 * Bundles a step with its data.
 */
package com.ixrevan.sns.internal.features.domain.navigation.model

/**
 * Main navigation step model
 */
internal data class SdkNavigationStep(
    val stepType: NavigationStep,
    val data: NavigationStepData
) {
    /**
     * This is null when stepType is not a TypedStepData, and as? never throws.
     */
    val dataStepType: TypedStepData? = stepType as? TypedStepData
}
