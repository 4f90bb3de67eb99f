/*
 * Forwards its string argument to the repository's resetNavigation through the router and returns
 * that result unchanged.
 */
package com.ixrevan.sns.internal.features.presentation.main.navigation

internal class LoadLevelLambda (
    private val router: ServerNavigationRouter
) : suspend (String) -> Result<Any?> {

    override suspend operator fun invoke(levelName: String): Result<Any?> {
        return router.repository.resetNavigation(levelName)
    }

}
