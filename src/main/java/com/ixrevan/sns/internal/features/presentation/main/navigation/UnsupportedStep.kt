/*
 * Navigation error naming a step that is not supported; as a data class, errors for the same step
 * compare equal.
 */
package com.ixrevan.sns.internal.features.presentation.main.navigation

import com.ixrevan.sns.internal.features.domain.navigation.model.NavigationStep

internal data class UnsupportedStep(override val type: NavigationStep) : NavigationError {
    /**
     * Exception creation goes through the same NavigationErrors helper as the other navigation
     * errors.
     */
    override fun toException(): Exception = NavigationErrors.toException(this)
}
