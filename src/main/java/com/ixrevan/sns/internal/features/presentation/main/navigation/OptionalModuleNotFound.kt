/*
 * Navigation error naming the step whose optional module was not found; as a data class, two
 * errors for the same step are equal.
 */
package com.ixrevan.sns.internal.features.presentation.main.navigation

import com.ixrevan.sns.internal.features.domain.navigation.model.NavigationStep

internal data class OptionalModuleNotFound(override val type: NavigationStep) : NavigationError {
    /**
     * Builds the exception through the shared NavigationErrors helper, passing this error itself.
     */
    override fun toException(): Exception = NavigationErrors.toException(this)
}
