/*
 * Maps a flow of CodeRequestFailed into a flow of text by forwarding each failure's errorMessage,
 * which may be null, to downstream. Each emit suspends until downstream has taken the value.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email

import com.ixrevan.sns.internal.features.presentation.verification2.host.CodeRequestFailed
import kotlinx.coroutines.flow.FlowCollector

internal class TextMappingCollector(
    private val downstream: FlowCollector<CharSequence?>
) : FlowCollector<CodeRequestFailed> {

    override suspend fun emit(value: CodeRequestFailed) {
        downstream.emit(value.errorMessage)
    }
}
