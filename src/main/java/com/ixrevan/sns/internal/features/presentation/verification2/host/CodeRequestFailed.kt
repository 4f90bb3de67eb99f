/*
 * Parcelable host state that holds an identifier and an optional error message.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.host

import kotlinx.parcelize.Parcelize

@Parcelize
internal data class CodeRequestFailed(
    override val identifier: String,
    val errorMessage: CharSequence?,
) : HostState
