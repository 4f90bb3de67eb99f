/*
 * Wraps each navigation API call in a Result and converts a successful response to the domain
 * state through NavigationMapper; the three methods differ only in the endpoint they call.
 */
package com.ixrevan.sns.internal.features.data.repository.navigation

import com.ixrevan.sns.internal.features.domain.navigation.model.ServerNavigationState

internal class NavigationRepository(
    private val api: NavigationApi,
    private val mapper: NavigationMapper,
) {
    /**
     * The flag is passed to getState unchanged: the full state carries the params.
     */
    suspend fun fetchNavigation(emitParams: Boolean): Result<ServerNavigationState> = runCatching {
        // An exception from the network call becomes a failed Result, while an exception thrown by
        // the mapper inside map is rethrown to the caller.
        api.getState(emitParams)
    }.map { dto -> mapper.toDomain(dto) }

    suspend fun moveNavigation(version: String?): Result<ServerNavigationState> = runCatching {
        api.navigateNext(ServerNavigationMoveRequest(version))
    }.map { dto -> mapper.toDomain(dto) }

    suspend fun resetNavigation(version: String?): Result<ServerNavigationState> = runCatching {
        api.navigateBack(ServerNavigationMoveRequest(version))
    }.map { dto -> mapper.toDomain(dto) }
}
