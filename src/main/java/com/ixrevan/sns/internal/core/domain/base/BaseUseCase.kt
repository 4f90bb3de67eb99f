package com.ixrevan.sns.internal.core.domain.base

import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource

/**
 * A use case of the SDK; [commonDataSource] is what its errors are mapped against.
 */
abstract class BaseUseCase @JvmOverloads constructor(
    @JvmField protected val commonDataSource: CommonDataSource? = null,
)
