/*
 * Parcelable host state that holds an identifier, a verification id and a code length.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.host

import kotlinx.parcelize.Parcelize

@Parcelize
internal data class CodeRequested(
    override val identifier: String,
    val verificationId: String,
    val codeLength: Int,
) : HostState
