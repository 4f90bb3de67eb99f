/*
 * Plain pair of a country key and a source id, both non-null.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

data class PredefinedParams(
    val countryKey: String,
    val sourceId: String
)
