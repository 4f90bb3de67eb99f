package com.ixrevan.sns.internal.features.domain.navigation.model

/**
 * Fallback for unknown step types
 */
data class UnknownStep(val stepType: String) : NavigationStep {
    /**
     * Replaces the data-class toString, so output looks like Unknown(stepType=ABC).
     */
    override fun toString(): String = "Unknown(stepType=$stepType)"
}
