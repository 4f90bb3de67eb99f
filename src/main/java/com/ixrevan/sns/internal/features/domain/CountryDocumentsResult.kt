/*
 * Pairs an optional current country key with its document list; toString prints it under the
 * shorter label Result.
 */
package com.ixrevan.sns.internal.features.domain

internal data class CountryDocumentsResult(
    val currentCountryKey: String?,
    val documents: List<DocumentInfo>
) {
    override fun toString(): String = "Result(currentCountryKey=$currentCountryKey, documents=$documents)"
}
