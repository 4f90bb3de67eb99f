package com.ixrevan.sns.internal.features.presentation.main.navigation

import com.ixrevan.sns.internal.features.data.repository.navigation.DocumentsRepository

/**
 * Holds only the repository, which the Load and Passed lambdas reach through this router.
 */
internal class ServerNavigationRouter(
    val repository: DocumentsRepository
) {

    /**
     * The two reasons navigation can be set up again.
     */
    enum class ReinitReason {
        LevelChanged,
        RestrictionPassed
    }
}
