/*
 * A router event carrying SDK params that arrived with a navigation state.
 */
package com.ixrevan.sns.internal.features.presentation.main.navigation

import com.ixrevan.sns.internal.features.domain.navigation.model.SdkParams

internal data class ParamsReceived(val params: SdkParams): RouterEvent
