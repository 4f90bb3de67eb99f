package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository

/** Hands the capture interactor the session's dynamic repository. */
internal class DynamicRepositoryHolder(@JvmField val repository: DynamicRepository)
