/*
 * Forwards its string argument to the repository's moveNavigation through the router and returns
 * that result unchanged.
 */
package com.ixrevan.sns.internal.features.presentation.main.navigation

internal class LoadDocSetLambda (
    private val router: ServerNavigationRouter
) : suspend (String) -> Result<Any?> {

    override suspend operator fun invoke(idDocSetType: String): Result<Any?> {
        return router.repository.moveNavigation(idDocSetType)
    }
}
