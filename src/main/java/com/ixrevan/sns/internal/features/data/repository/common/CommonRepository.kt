package com.ixrevan.sns.internal.features.data.repository.common

/**
 * The common data source of the SDK session.
 */
internal class CommonRepository : CommonDataSource
