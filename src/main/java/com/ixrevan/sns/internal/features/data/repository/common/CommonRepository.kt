package com.ixrevan.sns.internal.features.data.repository.common

import android.content.Context
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RestrictionDto
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.data.repository.navigation.NavigationRepository
import com.ixrevan.sns.internal.util.root.ExtraRootCheck
import com.ixrevan.sns.internal.util.root.RootChecker
import com.ixrevan.sns.internal.util.root.RootDetector
import com.ixrevan.sns.internal.util.root.SentryRootCheck

/**
 * The common data source of the SDK session. The restriction is the one of the server's current
 * step, fetched anew on each call; each root check runs once, when first read.
 */
internal class CommonRepository(
    context: Context,
    private val dynamicRepository: DynamicRepository,
    private val navigationRepository: NavigationRepository,
) : CommonDataSource, DeviceRepository {
    private val root by lazy { RootDetector(context) }
    private val sentry by lazy { SentryRootCheck(context) }
    private val extra by lazy { ExtraRootCheck() }
    private val binary by lazy { RootChecker() }

    override suspend fun getRestrictions(): Result<RestrictionDto?> =
        navigationRepository.fetchNavigation(emitParams = false).map { it.step.data.restriction }

    /** The SDK config's analytics flag; off while the config isn't loaded. */
    override fun isAnalyticsEnabled(): Boolean = dynamicRepository.getApplicantData()?.analyticsEnabled == true

    override fun getRootDetection(): RootDetector = root

    override fun getSentryRootCheck(): SentryRootCheck = sentry

    override fun getExtraRootCheck(): ExtraRootCheck = extra

    override fun getBinaryRootCheck(): RootChecker = binary
}
