package com.ixrevan.sns.internal.features.data.repository.common

import com.ixrevan.sns.internal.features.data.model.common.remote.response.RestrictionDto
import com.ixrevan.sns.internal.features.data.repository.navigation.NavigationRepository

/**
 * The common data source of the SDK session. The restriction is the one of the server's current
 * step, fetched anew on each call.
 */
internal class CommonRepository(private val navigationRepository: NavigationRepository) : CommonDataSource, DeviceRepository {
    override suspend fun getRestrictions(): Result<RestrictionDto?> =
        navigationRepository.fetchNavigation(emitParams = false).map { it.step.data.restriction }
}
