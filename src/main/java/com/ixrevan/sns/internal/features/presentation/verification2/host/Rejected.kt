package com.ixrevan.sns.internal.features.presentation.verification2.host

import kotlinx.parcelize.Parcelize

/**
 * Host state for a rejected identifier. It carries only the identifier.
 */
@Parcelize
internal data class Rejected(
    override val identifier: String,
) : HostState
