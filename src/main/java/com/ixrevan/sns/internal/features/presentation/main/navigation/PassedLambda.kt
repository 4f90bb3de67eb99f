/*
 * Requests the navigation state from the router's repository with true, whatever label is passed,
 * and returns the result as is.
 */
package com.ixrevan.sns.internal.features.presentation.main.navigation

internal class PassedLambda (
    private val router: ServerNavigationRouter
) : suspend (String) -> Result<Any?> {

    // the argument is ignored
    override suspend operator fun invoke(label: String): Result<Any?> {
        return router.repository.fetchNavigation(true)
    }

}
